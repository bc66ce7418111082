/*
 * Subclasses that have an id override getId; callers must allow for null.
 */
package app.model;

/**
 * Base of the beans; beans without an id of their own return null.
 */
public class BaseBean {

    public String getId() {
        return null;
    }
}
