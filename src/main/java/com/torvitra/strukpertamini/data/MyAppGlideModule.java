package com.torvitra.strukpertamini.data;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

// Ini adalah subclass kosong dari AppGlideModule
// dan ini sangat diperlukan agar 
// Glide dapat berfungsi

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
