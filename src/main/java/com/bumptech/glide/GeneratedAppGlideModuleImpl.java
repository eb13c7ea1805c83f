package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import io.norvotec.insurance.glide.GlideAppModule;
import java.util.Collections;
import java.util.Set;

/**
 * Hands the app's {@link GlideAppModule} to Glide, which looks this class up by name. Glide's
 * annotation processor writes it from {@code @GlideModule}; the Maven build runs no annotation
 * processing on Kotlin sources, so it stands here.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideAppModule appGlideModule;

    /**
     * Glide creates this class reflectively through a constructor taking a Context, so the
     * signature must stay.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideAppModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Forwarding leaves the app module to decide whether Glide also reads modules from the
        // manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No library modules are excluded.
        return Collections.emptySet();
    }
}
