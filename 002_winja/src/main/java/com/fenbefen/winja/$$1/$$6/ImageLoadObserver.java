package com.fenbefen.winja.$$1.$$6;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

// This helper class is used for monitoring the load operation when an image is
// initally read from disk. It is possible to have an incomplete image displayed in
// the GUI, thus making programming for family of AWT peers very tricky without
// getting into the details of how the imaging package works.

public class ImageLoadObserver implements ImageObserver
{
	// Constants that define the load states.

	public static final int STATE_PENDING= 1;
	/**
	 * States are distinct bits, but only one is stored at a time.
	 */
	public static final int STATE_ABORTED= 2;
	public static final int STATE_ERROR= 4;
	public static final int STATE_DONE= 8;

	private Image image;
	/**
	 * Written by imageUpdate from the image-loading thread. Readers must hold this object's
	 * monitor, as LoadedImage does, to see updates reliably.
	 */
	private int state= STATE_PENDING;
	private boolean started= false;

	public ImageLoadObserver(Image image)
	{
		this.image= image;
	}

	// Returns the load state of the image. It is possible to abort a load
	// before the image is fully constructed.

	public int getState()
	{
		return state;
	}

	// Start the loading operation in a monitored mode. The call will mark the
	// state of the object as completed if the image has finished loading.

	public void startLoading()
	{
		Toolkit toolkit= Toolkit.getDefaultToolkit();
		// prepareImage returning true means the image is already complete, so no callback may
		// follow and the state must be set here.
		if (toolkit.prepareImage(image, -1, -1, this))
		{
			state= STATE_DONE;
		}
	}

	// imageUpdate comes from the ImageObserver interface, should never be
	// called explicitly. If this image was created during a primary read
	// from disk, the watching method must wait for image load to complete
	// before returning.

	public boolean imageUpdate(Image img, int infoflags,
		int x, int y, int width, int height)
	{
		// Error is checked before abort and before completion, so an update that carries several
		// flags reports the worst one.
		if ((infoflags & ERROR) != 0)
		{
			synchronized(this)
			{
				state= STATE_ERROR;
				notify();
				return false;
			}
		}
		if ((infoflags & ABORT) != 0)
		{
			synchronized(this)
			{
				state= STATE_ABORTED;
				notify();
				return false;
			}
		}
		// One complete frame is enough; animated images count as done after their first frame.
		if ((infoflags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0)
		{
			synchronized(this)
			{
				state= STATE_DONE;
				notify();
				// Returning false tells the toolkit to stop sending updates.
				return false;
			}
		}
		return true;
	}
}
