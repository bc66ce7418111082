package app.base;

/**
 * Base of the models that a BaseManager keeps and saves as JSON.
 */
public class BaseModel {
}
