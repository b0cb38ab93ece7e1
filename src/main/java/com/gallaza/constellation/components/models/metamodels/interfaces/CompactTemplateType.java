package com.gallaza.constellation.components.models.metamodels.interfaces;

import com.gallaza.constellation.components.interfaces.JsonDecodable;

import java.util.Map;

/**
 * Models that can build a smaller version of themselves from JSON
 * implement this interface.
 */
public interface CompactTemplateType {

    /**
     * Builds the smaller form of the model from the given JSON map.
     */
    JsonDecodable makeCompactObject(Map<String, Object> json);
}
