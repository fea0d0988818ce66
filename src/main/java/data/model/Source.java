package data.model;

/** Where a settings snapshot came from. */
public class Source {
}
