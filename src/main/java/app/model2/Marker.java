/*
 * Empty subclass of model.BaseModel that adds no fields or behaviour.
 */
package app.model2;

public class Marker extends model.BaseModel {
}
