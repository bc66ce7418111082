/*
 * Generic reply that fastjson fills through a TypeReference; on a failed request RequestBuilder
 * passes an empty one whose data is null.
 */
package app.model;

/**
 * A ModHub server reply; data holds its payload.
 */
public class ModResponse<T> {
    public T data;
}
