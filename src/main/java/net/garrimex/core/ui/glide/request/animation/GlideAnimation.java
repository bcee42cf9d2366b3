package net.garrimex.core.ui.glide.request.animation;

/**
 * Transition applied when a resource is shown; the loader applies none.
 */
public interface GlideAnimation<R> {
}
