/*
 * Process-wide singleton around an optional folding-features implementation that is loaded by
 * reflection. If that class cannot be loaded or built, the wrapped reference stays null, each
 * forwarding method does nothing, and the JSON method returns an empty feature list. init must run
 * exactly once: it creates the instance and wakes any threads blocked in getInstance, which waits
 * in three-second slices until init has run.
 */
package com.unity3d.player;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import unnamed.ErrorUtils;
import unnamed.PlayerLog;

class UnityFoldingFeaturesWrapper
{
	private IFoldingFeaturesWrapper m_FoldingFeaturesWrapper = null;

	private static UnityFoldingFeaturesWrapper s_UnityFoldingFeaturesWrapper;

	private UnityFoldingFeaturesWrapper(UnityPlayer activity)
	{
		if (s_UnityFoldingFeaturesWrapper != null)
		{
			ErrorUtils.fail("UnityFoldingFeaturesWrapper should be created only once. Use getInstance() instead.");
			// Throwing null raises a NullPointerException, so construction stops here even if fail
			// returns.
			throw null;
		}
		try
		{
			// The class is resolved by name, so any load or construction failure in this block
			// leaves the wrapped reference null.
			Class<?> clsFoldingFeaturesWrapper = getClass().getClassLoader().loadClass("com.unity3d.player.FoldingFeaturesWrapper");
			Constructor<?> constructor = clsFoldingFeaturesWrapper.getConstructor(UnityPlayer.class);
			m_FoldingFeaturesWrapper = (IFoldingFeaturesWrapper)constructor.newInstance(activity);
		}
		catch (ClassNotFoundException | NoSuchMethodException  | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | ExceptionInInitializerError | SecurityException ignored)
		{
		}
	}

	public static synchronized UnityFoldingFeaturesWrapper getInstance()
	{
		while (s_UnityFoldingFeaturesWrapper == null)
		{
			try
			{
				// wait releases the class lock, letting init take it; the loop rechecks after each
				// timeout, wakeup or logged interrupt.
				UnityFoldingFeaturesWrapper.class.wait(3000);
			}
			catch (InterruptedException ex)
			{
				PlayerLog.log(6, ex.getMessage());
			}
		}
		return s_UnityFoldingFeaturesWrapper;
	}

	public static synchronized UnityFoldingFeaturesWrapper init(UnityPlayer activity)
	{
		if (s_UnityFoldingFeaturesWrapper != null)
		{
			throw new RuntimeException("UnityFoldingFeaturesWrapper.init() should be called only once. Use getInstance() instead.");
		}

		s_UnityFoldingFeaturesWrapper = new UnityFoldingFeaturesWrapper(activity);
		UnityFoldingFeaturesWrapper.class.notifyAll();

		return s_UnityFoldingFeaturesWrapper;
	}

	public void onStart(Activity currentActivity)
	{
		if (!windowManagerApiMissing())
		{
			m_FoldingFeaturesWrapper.onStart(currentActivity);
        }
	}

	public void onStop()
	{
		if(!windowManagerApiMissing())
		{
			m_FoldingFeaturesWrapper.onStop();
		}
	}

	public void registerFoldingFeaturesUpdatedListener(IFoldingFeaturesUpdatedCallback callback)
	{
		if(!windowManagerApiMissing())
		{
			m_FoldingFeaturesWrapper.registerFoldingFeaturesUpdatedListener(callback);
		}
	}

	public String currentFoldingFeaturesJson()
	{
		return windowManagerApiMissing() ? "{\"m_FoldingFeatures\":[]}" : m_FoldingFeaturesWrapper.currentFoldingFeaturesJson();
	}

	public boolean windowManagerApiMissing() { return m_FoldingFeaturesWrapper == null; }
}
