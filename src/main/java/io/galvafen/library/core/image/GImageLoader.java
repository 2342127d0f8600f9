/*
 * Facade over Universal Image Loader's global ImageLoader. The singleton's constructor initializes
 * that loader with the Application context and memory plus disk caching, but only when nobody has
 * initialized it yet. An app that configures ImageLoader earlier therefore keeps its own settings.
 * Every displayImage overload forwards directly, so loading, caching and threading are handled by
 * the library.
 */
package io.galvafen.library.core.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.galvafen.library.BaseContext;

/**
 * 图片加载：Universal Image Loader的外观；第一次使用时，若无人初始化过ImageLoader，
 * 就用Application(BaseContext)按默认配置(内存和磁盘缓存)初始化。
 */
public class GImageLoader {

    private static GImageLoader instance;

    private ImageLoader imageLoader;

    /**
     * Lazy and synchronized, so the constructor's check-and-init runs once. The first call must
     * come after BaseContext.onCreate, because the constructor uses that instance.
     */
    public static synchronized GImageLoader getInstance() {
        if (instance == null) {
            instance = new GImageLoader();
        }
        return instance;
    }

    private GImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // These defaults apply only to displayImage calls without options; the overloads that
            // take options use those instead.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.init(new ImageLoaderConfiguration.Builder(BaseContext.getInstance())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
    }

    public void displayImage(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageView, options);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageView, listener);
    }

    public void displayImage(String uri, ImageAware imageAware) {
        imageLoader.displayImage(uri, imageAware);
    }

    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageAware, options);
    }
}
