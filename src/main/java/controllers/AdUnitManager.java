/*
 * A second, separate shared instance with the same fields and lifecycle methods as
 * AdSessionManager, so the two units keep independent state.
 */
package controllers;

/**
 * The mediation side's second ad unit: held and told of the lifecycle the same way as the
 * session ad unit.
 */
public class AdUnitManager extends AdSessionManager {

    private static final AdUnitManager INSTANCE = new AdUnitManager();

    private AdUnitManager() {
    }

    public static AdUnitManager getInstance() {
        return INSTANCE;
    }
}
