// Stand-in for Cloud Firestore (no version is served): the fields of one document as read from the in-memory store.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> fields; // null: the document does not exist

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public String getString(String field) {
        return fields == null ? null : (String) fields.get(field);
    }
}
