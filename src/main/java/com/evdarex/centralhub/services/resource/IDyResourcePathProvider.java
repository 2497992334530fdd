/*
 * Declares one method that turns a path into a full URL.
 */
package com.evdarex.centralhub.services.resource;

public interface IDyResourcePathProvider {
    String buildFileFullUrl(String path);
}
