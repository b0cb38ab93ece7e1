package com.gallaza.constellation.components.models.metamodels.interfaces;

import com.gallaza.constellation.components.interfaces.JSONEncodable;
import com.gallaza.constellation.components.interfaces.JsonDecodable;

/**
 * Interface combining Json encoding and decoding.
 */
public interface JsonConvertible extends JSONEncodable, JsonDecodable {
}
