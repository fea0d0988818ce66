package model;

/** The common base of the JSON models of app.model2. */
public class BaseModel {
}
