package imageloading

import app.scan.BoardingPass
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UnitModelLoader

/**
 * Hands a [BoardingPass] model through unchanged as its own data, for [BoardingPassDrawableDecoder]
 * to draw.
 */
class BoardingPassLoaderFactory : ModelLoaderFactory<BoardingPass, BoardingPass> {
    /**
     * The model is its own data; the unit loader passes it on without fetching anything.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<BoardingPass, BoardingPass> =
        UnitModelLoader.getInstance()

    /**
     * Nothing is held, so nothing needs releasing.
     */
    override fun teardown() {}
}
