/*
 * Bound service that downloads images on a thread pool and reports each decoded bitmap to its
 * listener on the main thread. addImageRequest submits an ImageRequest and records its Future by
 * URL. The worker loads the image and, only if the URL is still recorded, sends the request to the
 * handler, which calls the listener. cancelImageRequest cancels and forgets the Future, so a
 * result that arrives later is dropped.
 */
package com.meldavo.utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.meldavo.service.LoadImageService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageService extends Service {

    private ServiceBinder binder;
    /**
     * Futures of requests still waiting for a result, keyed by URL and guarded by the service's
     * lock; a second request for a URL replaces the earlier entry.
     */
    private HashMap<String, Future<?>> requests;
    private ThreadPoolExecutor threadPool;
    private LinkedBlockingLIFOQueue<Runnable> queue;
    /**
     * Created in onCreate, which runs on the main thread, so listener callbacks are delivered
     * there.
     */
    private ImageListenerHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ServiceBinder();
        queue = new LinkedBlockingLIFOQueue<Runnable>();
        // Keeps one core thread and allows up to six threads, with extra idle threads stopped
        // after 100 ms.
        threadPool = new ThreadPoolExecutor(1, 6, 100, TimeUnit.MILLISECONDS, queue);
        requests = new HashMap<String, Future<?>>();
        handler = new ImageListenerHandler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class ServiceBinder extends Binder {

        public ImageService getService() {
            return ImageService.this;
        }
    }

    public synchronized void addImageRequest(String url, ImageServiceListener listener) {
        ImageRequest request = new ImageRequest(url, listener);
        Future<?> future = threadPool.submit(request);
        requests.put(url, future);
    }

    public synchronized void cancelImageRequest(String url) {
        Future<?> future = requests.get(url);
        if (future != null) {
            // Passing false lets a download that is already running finish; its result is then
            // dropped because the URL is gone from requests.
            future.cancel(false);
            requests.remove(url);
            try {
                // purge removes cancelled tasks that are still waiting in the queue.
                threadPool.purge();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap decodeImage(byte[] imageData) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    private Bitmap decodeImage(InputStream inS) {
        return BitmapFactory.decodeStream(inS);
    }

    private class ImageListenerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // what 0 marks a finished download carrying its ImageRequest.
            if (msg.what == 0 && msg.obj != null) {
                ImageRequest request = (ImageRequest) msg.obj;
                request.getListener().onImageDownloaded(request.getUrl(), request.getBitmap());
            }
        }
    }

    class ImageRequest implements Runnable {

        private String url;
        private ImageServiceListener listener;
        private Bitmap bitmap;

        public ImageRequest(String url, ImageServiceListener listener) {
            this.url = url;
            this.listener = listener;
        }

        public ImageServiceListener getListener() {
            return listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void run() {
            bitmap = LoadImageService.loadImage(ImageService.this,
                    getUrl(), null, 0, false);
            // The check and removal run under the same lock as cancelImageRequest. A cancel
            // therefore either happens before this check, so the result is dropped, or after it,
            // so it finds nothing to cancel.
            synchronized (ImageService.this) {
                if (requests.containsKey(url)) {
                    requests.remove(url);
                    // A failed load sends no message, so the listener is not called at all.
                    if (bitmap != null) {
                        handler.sendMessage(handler.obtainMessage(0, this));
                    }
                }
            }
        }
    }

}
