/*
 * Shows the first page of a stored PDF in a pannable, zoomable view and reports taps and long
 * presses as the hotspots under the finger. getView maps a server-relative path to a local file.
 * When that file differs from the one already open, it posts a render. The render draws the page
 * into a bitmap, or falls back to the size read from the file's /MediaBox, then hands the result
 * to ReaderView and broadcasts. ReaderView keeps the zoom and offset, lays the page frame out at
 * fit × zoom, and turns touch points into page fractions that hits tests against the shared
 * hotspot list.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldavo.ConfGeniusUrls;
import com.jalralio.map.hotspots.HotSpot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own viewer of a floor-map page (the first page of a PDF), built with new. It renders
 * the page with the platform's PdfRenderer; where that can't render (as under Robolectric) the page
 * is a plain placeholder of the page's size. Hotspots, the route view and the marker layer work on
 * either, in coordinates normalized to the page (0..1). Sends "pdf_loaded" once a page is shown.
 */
public class MuPDFActivity {

	/**
	 * Gets the hotspots under a tap or long press, in the order they were added; the vector is
	 * empty when nothing was hit, and touch() has already been called on each hotspot in it.
	 */
	public interface OnClickHotspots {
		void onClickHotSpots(Vector<HotSpot> hotspots);

		void onLongPressHotSpots(Vector<HotSpot> hotspots);
	}

	/** The longer side of the rendered page bitmap, in pixels. */
	private static final int RENDER_SIZE = 2048;

	/**
	 * Upper bound of ReaderView.zoom; zoomAround and focus both clamp to the range 1 to MAX_ZOOM.
	 */
	private static final float MAX_ZOOM = 8f;

	private final Context context;

	/**
	 * Bound to the looper of the thread that constructs this object, so the posted render runs on
	 * that thread and touches views there.
	 */
	private final Handler handler = new Handler();

	private final Vector<HotSpot> hotspots = new Vector<HotSpot>();

	private final ReaderView readerView;

	private final PageAdapter adapter;

	private OnClickHotspots listener;

	/**
	 * Absolute path of the last requested file: getView compares against it to avoid rendering the
	 * same file twice, and the posted render checks it so a request made stale by a newer one is
	 * dropped.
	 */
	private String openPath;

	private boolean pdfLoaded;

	private Bitmap pageBitmap;

	public MuPDFActivity(Context context) {
		this.context = context;
		readerView = new ReaderView(context);
		adapter = new PageAdapter(readerView.page);
	}

	public void setHotspotClickListener(OnClickHotspots listener) {
		this.listener = listener;
	}

	/**
	 * The page view of the document at the server-relative path, or null while the document isn't
	 * stored on the device (where DocumentDownloadDialog puts it).
	 */
	public ViewGroup getView(String mapOriginalPath) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(mapOriginalPath);
		File file = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + context.getPackageName() + "/"
				+ mapOriginalPath.replace("?", "") + "." + ext);
		// A missing or empty file counts as not yet downloaded: the caller gets null and nothing
		// is scheduled.
		if (!file.exists() || file.length() == 0)
			return null;
		// Asking again for the same file keeps the current page, zoom and offset; only a new file
		// resets the loaded flag and schedules a render.
		if (!file.getAbsolutePath().equals(openPath)) {
			openPath = file.getAbsolutePath();
			pdfLoaded = false;
			final File toRender = file;
			// posted, so that the caller can register for "pdf_loaded" first
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A later getView for another file, or onDestroy, has changed openPath by now,
					// so this render is skipped.
					if (toRender.getAbsolutePath().equals(openPath))
						render(toRender);
				}
			});
		}
		return readerView;
	}

	private void render(File file) {
		Bitmap bitmap = null;
		float width, height;
		// Throwable is caught, not only IOException, so a renderer that is unavailable (an Error)
		// also leads to the placeholder page.
		try {
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			PdfRenderer renderer = new PdfRenderer(fd);
			try {
				PdfRenderer.Page page = renderer.openPage(0);
				width = page.getWidth();
				height = page.getHeight();
				// Scales the longer side to RENDER_SIZE: an A4 page of 595 × 842 points gives a
				// scale of 2048/842 ≈ 2.43 and a bitmap of 1447 × 2048.
				float scale = RENDER_SIZE / Math.max(width, height);
				bitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
			} finally {
				renderer.close();
			}
		} catch (Throwable e) {
			// no renderer here: a plain page of the page's size
			if (bitmap != null)
				bitmap.recycle();
			bitmap = null;
			float[] box = mediaBox(file);
			width = box[0];
			height = box[1];
		}
		// The old bitmap is recycled only once its replacement is ready; on the placeholder path
		// pageBitmap becomes null and the image shows no bitmap.
		if (pageBitmap != null)
			pageBitmap.recycle();
		pageBitmap = bitmap;
		readerView.setPage(bitmap, width, height);
		context.sendBroadcast(new Intent("pdf_loaded"));
	}

	private static final Pattern MEDIA_BOX = Pattern
			.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

	/** Width and height of the first /MediaBox of the file, or of an A4 page if none is found. */
	private static float[] mediaBox(File file) {
		try {
			InputStream in = new FileInputStream(file);
			// Reads at most the first 1 << 20 bytes (1 MiB), so a box stored later in the file is
			// not found and A4 is used.
			byte[] data = new byte[(int) Math.min(file.length(), 1 << 20)];
			int n = 0, r;
			while (n < data.length && (r = in.read(data, n, data.length - n)) > 0)
				n += r;
			in.close();
			// ISO-8859-1 turns each byte into exactly one char, so binary stream data cannot break
			// the decoding.
			Matcher m = MEDIA_BOX.matcher(new String(data, 0, n, "ISO-8859-1"));
			if (m.find()) {
				// Example: [0 0 612 792] gives 612 × 792, and [10 20 610 820] gives 600 × 800; a
				// zero or inverted box falls through to A4.
				float w = Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1));
				float h = Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2));
				if (w > 0 && h > 0)
					return new float[] { w, h };
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new float[] { 595, 842 };
	}

	public void clearAllHotSpots() {
		hotspots.clear();
	}

	public void addHotSpot(HotSpot hotspot) {
		hotspots.add(hotspot);
	}

	public boolean isPDFLoaded() {
		return pdfLoaded;
	}

	public void setPDFLoaded(boolean pdfLoaded) {
		this.pdfLoaded = pdfLoaded;
	}

	public PageAdapter getAdapter() {
		return adapter;
	}

	/** Zooms and pans so that the rect, normalized to the page, fills the view. */
	public void setCenterAndScale(RectF normalizedRect) {
		// The copy keeps later changes by the caller out of a stored pendingFocus, which waits
		// there until a page and a view size exist.
		readerView.focus(new RectF(normalizedRect));
	}

	public void onDestroy() {
		openPath = null;
		hotspots.clear();
		readerView.setPage(null, 0, 0);
		if (pageBitmap != null)
			pageBitmap.recycle();
		pageBitmap = null;
	}

	/**
	 * x and y are page fractions from 0 to 1; every hotspot containing the point is collected, so
	 * overlapping hotspots are all reported.
	 */
	private Vector<HotSpot> hits(float x, float y) {
		Vector<HotSpot> hits = new Vector<HotSpot>();
		for (HotSpot hs : hotspots) {
			if (hs.contains(x, y)) {
				hits.add(hs);
				hs.touch();
			}
		}
		return hits;
	}

	/** Keeps the route view and the marker layer as full-size layers of the page, in that order. */
	public static class PageAdapter {

		private final ViewGroup page;

		private View navigationView;

		private View markerLayer;

		PageAdapter(ViewGroup page) {
			this.page = page;
		}

		public void setNavigationView(View navigationView) {
			this.navigationView = navigationView;
			attach();
		}

		public void setMarkerLayer(View markerLayer) {
			this.markerLayer = markerLayer;
			attach();
		}

		/**
		 * Re-attaches both layers whenever either is set: a view already in page is left alone,
		 * and one under another parent is moved here. bringToFront keeps the marker layer above
		 * the route even when the route is added later.
		 */
		private void attach() {
			for (View v : new View[] { navigationView, markerLayer }) {
				if (v != null && v.getParent() != page) {
					if (v.getParent() != null)
						((ViewGroup) v.getParent()).removeView(v);
					page.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			if (markerLayer != null)
				markerLayer.bringToFront();
		}
	}

	/**
	 * Shows the page at a zoom (1 = the whole page fits the view) and an offset, and turns taps into
	 * hotspot hits.
	 */
	private class ReaderView extends ViewGroup {

		final FrameLayout page;

		final ImageView image;

		float pageWidth, pageHeight;

		float zoom = 1;

		/**
		 * View pixels from this view's top-left corner to the page's top-left corner; they are
		 * negative when the page is panned past the left or top edge.
		 */
		float left, top;

		boolean placed;

		RectF pendingFocus;

		final GestureDetector gestures;

		final ScaleGestureDetector scaleGestures;

		ReaderView(Context context) {
			super(context);
			page = new FrameLayout(context);
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			addView(page);
			setBackgroundColor(Color.GRAY);
			gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if (listener != null && pageWidth > 0)
						listener.onClickHotSpots(hits(pageX(e.getX()), pageY(e.getY())));
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					if (listener != null && pageWidth > 0)
						listener.onLongPressHotSpots(hits(pageX(e.getX()), pageY(e.getY())));
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					// dx and dy are the distances the finger moved back since the last event, so
					// the offset moves against them; clamp then keeps the page covering the view.
					left -= dx;
					top -= dy;
					clampAndLayout();
					return true;
				}
			});
			scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector d) {
					zoomAround(zoom * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
					return true;
				}
			});
		}

		void setPage(Bitmap bitmap, float width, float height) {
			image.setImageBitmap(bitmap);
			page.setBackgroundColor(Color.WHITE);
			pageWidth = width;
			pageHeight = height;
			zoom = 1;
			placed = false;
			requestLayout();
		}

		/** Page pixels per page point at zoom 1: the whole page fits the view. */
		float fit() {
			// Example: a 1080 × 1920 view and an A4 page of 595 × 842 give min(1.815, 2.280) =
			// 1.815, so the page shows 1080 wide and about 1528 tall. It divides by pageWidth, so
			// callers first check that it is above 0.
			return Math.min(getWidth() / pageWidth, getHeight() / pageHeight);
		}

		float scaledWidth() {
			return pageWidth * fit() * zoom;
		}

		float scaledHeight() {
			return pageHeight * fit() * zoom;
		}

		float pageX(float x) {
			// Undoes the layout: x minus the page's left edge, divided by the page's width on
			// screen, gives 0 at the left edge and 1 at the right edge, and values outside that
			// range beyond the page.
			return (x - left) / scaledWidth();
		}

		float pageY(float y) {
			return (y - top) / scaledHeight();
		}

		void zoomAround(float newZoom, float x, float y) {
			// The page point under the focus is taken before the zoom changes, then left and top
			// are solved so it maps back to the same view point. Example: zooming from 1 to 2 at x
			// = 540 on a 1080-wide page at left 0 gives fraction 0.5 and left = 540 − 0.5 × 2160 =
			// −540.
			float px = pageX(x), py = pageY(y);
			zoom = Math.max(1, Math.min(MAX_ZOOM, newZoom));
			left = x - px * scaledWidth();
			top = y - py * scaledHeight();
			clampAndLayout();
		}

		void focus(RectF r) {
			if (pageWidth <= 0 || getWidth() == 0) {
				pendingFocus = r;
				return;
			}
			pendingFocus = null;
			// The 1e-3 floor keeps a zero-sized rect from dividing by zero; such a rect then ends
			// at MAX_ZOOM.
			float w = Math.max(r.width(), 1e-3f) * pageWidth * fit();
			float h = Math.max(r.height(), 1e-3f) * pageHeight * fit();
			// Chooses the zoom at which the rect just fits both ways. Example: a 0.25 × 0.25 rect
			// on the A4 page above is 270 × 382 px, so the zoom is min(1080/270, 1920/382) =
			// min(4, 5.03) = 4.
			zoom = Math.max(1, Math.min(MAX_ZOOM, Math.min(getWidth() / w, getHeight() / h)));
			left = getWidth() / 2f - r.centerX() * scaledWidth();
			top = getHeight() / 2f - r.centerY() * scaledHeight();
			placed = true;
			clampAndLayout();
		}

		/** A page smaller than the view is centred; a larger one keeps the view covered. */
		void clamp() {
			float w = scaledWidth(), h = scaledHeight();
			// Example: a page 2160 wide in a 1080 view allows left from −1080 to 0, while a page
			// 1000 wide is centred at left 40.
			left = w <= getWidth() ? (getWidth() - w) / 2 : Math.max(getWidth() - w, Math.min(0, left));
			top = h <= getHeight() ? (getHeight() - h) / 2 : Math.max(getHeight() - h, Math.min(0, top));
		}

		void clampAndLayout() {
			clamp();
			requestLayout();
			invalidate();
		}

		void measurePage(int w, int h) {
			int pw = 0, ph = 0;
			if (pageWidth > 0 && w > 0 && h > 0) {
				float fit = Math.min(w / pageWidth, h / pageHeight);
				pw = Math.round(pageWidth * fit * zoom);
				ph = Math.round(pageHeight * fit * zoom);
			}
			page.measure(MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
			setMeasuredDimension(w, h);
			// Uses the new w and h rather than getWidth(), which still holds the previous layout's
			// size during measuring.
			measurePage(w, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// A pending focus wins; otherwise the first layout after setPage, and any size change,
			// clamps (and so centres) the page. The page is measured again because focus may have
			// changed the zoom.
			if (pageWidth > 0 && getWidth() > 0) {
				if (pendingFocus != null) {
					focus(pendingFocus);
				} else if (!placed || changed) {
					placed = true;
					clamp();
				}
				measurePage(getWidth(), getHeight());
			}
			page.layout(Math.round(left), Math.round(top), Math.round(left) + page.getMeasuredWidth(),
					Math.round(top) + page.getMeasuredHeight());
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees every event; while a pinch is in progress the gesture
			// detector gets none, so a pinch is not also read as a scroll or a tap.
			scaleGestures.onTouchEvent(ev);
			if (!scaleGestures.isInProgress())
				gestures.onTouchEvent(ev);
			return true;
		}
	}
}
