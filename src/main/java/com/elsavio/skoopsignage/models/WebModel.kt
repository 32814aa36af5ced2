/*
 * Gson-mapped record of a stored file, with its identity, owner, URL, timestamps and deletion
 * flag.
 */
package com.elsavio.skoopsignage.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so keys missing from the JSON stay null;
 * url lacks SerializedName, so Gson binds it to the key url.
 */
data class WebModel (
        @SerializedName("id") var id : String? = null,
        @SerializedName("hash") var hash : String? = null,
        @SerializedName("file_name") var fileName : String? = null,
        @SerializedName("owner_id") var ownerId : String? = null,
        var url : String? = null,
        @SerializedName("created_at") var createdAt : String? = null,
        @SerializedName("updated_at") var updatedAt : String? = null,
        @SerializedName("deleted_at") var deletedAt : String? = null,
        @SerializedName("is_deleted") var isDeleted : String? = null
)
