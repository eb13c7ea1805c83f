/*
 * Registers two Glide components for BoardingPass models: a model loader whose model and data
 * types are both BoardingPass, and a decoder that turns that data into a BitmapDrawable using
 * Glide's bitmap pool.
 */
package io.norvotec.insurance.glide

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import app.scan.BoardingPass
import imageloading.BoardingPassDrawableDecoder
import imageloading.BoardingPassLoaderFactory

/**
 * Glide module that registers the [BoardingPass] model loader and drawable decoder.
 */
class GlideAppModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)

        // With BoardingPass as both model and data class, the data this loader yields is exactly
        // what the decoder on the next registration accepts; append adds it after the loaders
        // already registered.
        registry.append(BoardingPass::class.java, BoardingPass::class.java, BoardingPassLoaderFactory())

        // The decoder receives Glide's shared bitmap pool along with the context.
        registry.append(BoardingPass::class.java, BitmapDrawable::class.java, BoardingPassDrawableDecoder(context, glide.bitmapPool))
    }
}
