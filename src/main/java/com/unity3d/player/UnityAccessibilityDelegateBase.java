/*
 * Base accessibility delegate that attaches itself to a UnityPlayer in setup and detaches in
 * cleanup. It gives subclasses helpers to post work to the main or UI thread, and subclasses must
 * handle configuration changes.
 */
package com.unity3d.player;

import android.content.res.Configuration;
import android.view.View;

public abstract class UnityAccessibilityDelegateBase extends View.AccessibilityDelegate
{
	protected final UnityPlayer m_UnityPlayer;

	public UnityAccessibilityDelegateBase(UnityPlayer unityPlayer)
	{
		m_UnityPlayer = unityPlayer;
	}

	public void cleanup()
	{
		m_UnityPlayer.setAccessibilityDelegate(null);
	}

	public void invokeOnMainThread(Runnable runnable)
	{
		// Skip the runnable once the player is shutting down
		m_UnityPlayer.invokeOnMainThread(() -> {
			// The check runs when the posted task executes, not when it is queued.
			if (m_UnityPlayer.isFinishing())
			{
				return;
			}
			runnable.run();
		});
	}

	public void invokeOnUiThread(Runnable runnable)
	{
		m_UnityPlayer.runOnUiThread(runnable);
	}

	public void setup()
	{
		m_UnityPlayer.setAccessibilityDelegate(this);
	}

	public abstract void onConfigurationChanged(Configuration configuration);
}
