/*
 * The host calls onCreate and onResume to bind, onPause to cancel and onDestroy to unbind.
 * addManagedImageRequest sends a request at once when imageService is set, or else queues it until
 * onServiceConnected sends the queue. Every url sent is kept in sentRequests so that onPause can
 * cancel it. imageService is set only by the ServiceConnection.
 */
package com.meldavo.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Vector;

/**
 * Connects a fragment to the bound ImageService. Requests made before the service is bound wait in
 * a queue and are sent when it connects; those still running are cancelled on pause, and the
 * service is unbound on destroy. Owns the fragment's MemoryCache.
 */
public class ImageServiceActivityComponent {

    private Activity activity;
    private MemoryCache memoryCache;
    private ImageService imageService;
    private boolean bound;
    private Vector<PendingRequest> pendingRequests = new Vector<PendingRequest>();
    /**
     * A set, so a url requested twice is recorded and cancelled only once.
     */
    private HashSet<String> sentRequests = new HashSet<String>();

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other kind of binder leaves imageService null, so requests stay queued.
            if (service instanceof ImageService.ServiceBinder) {
                imageService = ((ImageService.ServiceBinder) service).getService();
                for (PendingRequest request : pendingRequests) {
                    sendRequest(request.url, request.listener);
                }
                pendingRequests.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true, so bind() does not call bindService again; new requests queue
            // until the connection is made again.
            imageService = null;
        }
    };

    public ImageServiceActivityComponent(Activity activity, MemoryCache memoryCache) {
        this.activity = activity;
        this.memoryCache = memoryCache;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public void onCreate(Bundle savedInstanceState) {
        bind();
    }

    public void onResume() {
        bind();
    }

    public void onPause() {
        // Queued requests are dropped rather than kept for the next connection. When the service
        // is gone, the sent urls are forgotten without a cancel.
        pendingRequests.clear();
        if (imageService != null) {
            for (String url : sentRequests) {
                imageService.cancelImageRequest(url);
            }
        }
        sentRequests.clear();
    }

    public void onDestroy() {
        if (bound) {
            activity.unbindService(connection);
            // Reset so that a later bind() can bind again.
            bound = false;
        }
        imageService = null;
    }

    public void addManagedImageRequest(String url, ImageServiceListener listener) {
        if (imageService != null) {
            sendRequest(url, listener);
        } else {
            pendingRequests.add(new PendingRequest(url, listener));
        }
    }

    private void bind() {
        if (!bound) {
            // Keeps bindService's result: if binding fails, bound stays false and the next
            // onResume tries again.
            bound = activity.bindService(new Intent(activity, ImageService.class), connection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    private void sendRequest(String url, ImageServiceListener listener) {
        // A url stays recorded until onPause, even after its image has arrived.
        sentRequests.add(url);
        imageService.addImageRequest(url, listener);
    }

    private static class PendingRequest {

        final String url;
        final ImageServiceListener listener;

        PendingRequest(String url, ImageServiceListener listener) {
            this.url = url;
            this.listener = listener;
        }
    }
}
