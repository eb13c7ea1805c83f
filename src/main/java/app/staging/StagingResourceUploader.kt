package app.staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException

object StagingResourceUploader {

    /**
     * Builds a request that uploads an image to the me/staging_resources endpoint.
     * @param accessToken The access token used for the request.
     * @param imageUri A file:// or content:// Uri of the image.
     * @param callback The callback that receives the response.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadImage(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        val filePath = imageUri.path

        // Accepts file:// Uris with a path or content:// Uris
        return if (Utility.isFileUri(imageUri) && filePath != null) {
            uploadFile(accessToken, File(filePath), callback)
        } else if (Utility.isContentUri(imageUri)) {
            // The MIME type is fixed to image/png whatever the actual image format.
            val imageParcelable = GraphRequest.ParcelableResourceWithMimeType<Uri>(imageUri, "image/png")
            // The file part must be sent under the "file" key, for content and file uploads alike.
            val parameters = Bundle(1).apply {
                putParcelable("file", imageParcelable)
            }

            GraphRequest(
                accessToken,
                "me/staging_resources",
                parameters,
                HttpMethod.POST,
                callback
            )
        } else {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // Throws FileNotFoundException when the file cannot be opened. The descriptor is handed to
        // the request and not closed here.
        val descriptor = ParcelFileDescriptor.open(
            file,
            ParcelFileDescriptor.MODE_READ_ONLY
        )

        val imageParcelable = GraphRequest.ParcelableResourceWithMimeType<ParcelFileDescriptor>(descriptor, "image/png")
        val parameters = Bundle(1).apply {
            putParcelable("file", imageParcelable)
        }

        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback
        )
    }
}
