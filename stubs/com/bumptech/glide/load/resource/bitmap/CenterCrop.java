package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.Transformation;

/** Stand-in for Glide's CenterCrop transformation; the ImageView's scale type does its work. */
public class CenterCrop implements Transformation {
}
