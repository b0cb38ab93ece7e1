/*
 * Runs on the IO dispatcher and may shrink an image attachment's file; every branch returns
 * Result.Success with the same attachment object.
 */
package com.gallaza.constellation.services.data.workers

import com.gallaza.constellation.services.data.Result
import com.gallaza.constellation.services.data.workers.LegacyAttachmentProcessingWorker.Attachment
import com.gallaza.constellation.utils.PreferenceUtils

import id.zelory.compressor.Compressor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LegacyAttachmentProcessingWorker.compress(attachment: Attachment) =
    withContext(Dispatchers.IO) {
        if (attachment.fileType.contains("image")) {
            val smallPhotos = PreferenceUtils.getSmallPhotos(applicationContext)
            // Compress when the file exceeds 12,000,000 bytes, or whenever the small-photos
            // preference is on.
            if (attachment.file.length() > 12000000 || smallPhotos) {
                val compressedImageFile = Compressor(applicationContext)
                    .compressToFile(attachment.file)

                // Swaps the file in place, so callers holding this attachment see the compressed
                // file.
                attachment.file = compressedImageFile
            }

            Result.Success(attachment)
        } else {
            Result.Success(attachment)
        }
    }
