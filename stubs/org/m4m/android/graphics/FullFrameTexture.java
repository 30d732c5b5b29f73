// Stand-in for Media for Mobile's org.m4m.android.graphics.FullFrameTexture: the GL renderer that draws a texture
// over the capture surface is not rebuilt, so draw issues no GL call.
package org.m4m.android.graphics;

public class FullFrameTexture {
    public void draw(int textureId) {
    }
}
