/*
 * Models one item with a category, a description and attached documents, read from and written to
 * a JSON-style map. How documents are read depends on whether a sample Document is JsonDecodable:
 * if so, each element is decoded into a new Document; otherwise existing Document objects are
 * taken over directly.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.models

import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.toJson

data class Item(
    var category: String? = null,
    var description: String? = null,
    override val documents: MutableList<Document> = mutableListOf()
) : JsonConvertible, Recyclable<Item>, Documents {

    override val documentsKeyPath: String = makeKeyPath("items")

    object Keys {
        // Category is stored under "name", both when apply reads it and when toJSON writes it.
        const val CATEGORY = "name"
        const val DESCRIPTION = "description"
        const val DOCUMENTS = "documents"
    }

    /**
     * A missing value or one that is not a String leaves the current field untouched.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.CATEGORY] as? String)?.let { category = it }
        (json[Keys.DESCRIPTION] as? String)?.let { description = it }
        val documentsObj = json[Keys.DOCUMENTS]
        // A sample instance decides whether documents are decoded from JSON or copied as they are
        val template: Any? = try {
            // If creating the sample throws, template is null and the branch that copies documents
            // is taken.
            Document::class.java.newInstance() ?: return
        } catch (e: Exception) {
            null
        }
        when (template) {
            is JsonDecodable -> {
                when (documentsObj) {
                    is Collection<*> -> {
                        // A collection replaces the whole list, and each element gets its own
                        // fresh Document before applyFrom fills it.
                        documents.clear()
                        documentsObj.forEach { jsonObj ->
                            val document = Document::class.java.newInstance()
                            (document as? JsonDecodable)?.applyFrom(jsonObj)
                            documents.add(document)
                        }
                    }
                    is Document -> {
                        // A single Document is appended to the existing list rather than replacing
                        // it.
                        documents.add(documentsObj)
                    }
                }
            }
            else -> {
                when (documentsObj) {
                    is Collection<*> -> {
                        // Elements that are not Document instances are dropped, and the rest are
                        // appended to the existing list.
                        documentsObj.filterIsInstance(Document::class.java).let {
                            documents.addAll(it)
                        }
                    }
                    is Document -> {
                        documents.add(documentsObj)
                    }
                }
            }
        }
    }

    override fun toJSON(): MutableMap<String, Any?> =
        mutableMapOf(
            Keys.CATEGORY to category,
            Keys.DESCRIPTION to description,
            Keys.DOCUMENTS to documents.toJson()
        )

    /**
     * Returns a blank Item and leaves this one unchanged.
     */
    override fun recycle(): Item = Item()
}
