package com.mivorio.dev830245.app1025165;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Configures the behaviour of the Glide library.
 */

public class GlideConfiguration implements a {

    @Override
    public final void a(f_2 builder) {
        // Only this builder setting is changed; all others keep the values the builder already
        // holds.
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
