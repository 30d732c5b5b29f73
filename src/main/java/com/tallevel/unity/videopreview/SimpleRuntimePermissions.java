/*
 * Runs Android runtime permission requests and routes their results to callbacks.
 * requestPermission keeps only the permissions not yet granted, runs the granted callback at once
 * if none are missing, and otherwise may show the rationale as a toast before handing off to
 * askUserForPermission. That method records the rationale answer, stores the Request under a fresh
 * request code and asks for the permissions. The activity must pass its permission results to
 * onRequestPermissionsResult on the same instance, which looks up the Request by code and runs its
 * denied or granted callback. Request codes come from a static counter shared by every instance,
 * while each instance has its own map of pending requests.
 */
package com.tallevel.unity.videopreview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.j61;

public class SimpleRuntimePermissions {

	public static class Request {
		protected String[] mPermissions;
		protected String mRationale;
		protected Runnable mOnPermissionDenied;
		protected Runnable mOnPermissionGranted;
		/**
		 * Rationale answer taken just before asking, so the result handler can compare it with the
		 * answer after a denial.
		 */
		protected boolean mValueOfShouldShowRationaleBeforeAsk;

		public Request(String permission) {
			this(new String[]{permission});
		}

		public Request(String[] permissions) {
			mPermissions = permissions;
			mRationale = null;
			mOnPermissionDenied = null;
			mOnPermissionGranted = null;
		}

		public Runnable getOnPermissionDenied() {
			return mOnPermissionDenied;
		}

		public Runnable getOnPermissionGranted() {
			return mOnPermissionGranted;
		}

		public String[] getPermissions() {
			return mPermissions;
		}

		public String getRationale() {
			return mRationale;
		}

		public void setOnPermissionDenied(Runnable onPermissionDenied) {
			mOnPermissionDenied = onPermissionDenied;
		}

		public void setOnPermissionGranted(Runnable onPermissionGranted) {
			mOnPermissionGranted = onPermissionGranted;
		}

		public void setRationale(String rationale) {
			mRationale = rationale;
		}

		/**
		 * Returns true as soon as any permission in the request needs a rationale, and false for
		 * an empty array.
		 */
		public boolean shouldShowRequestPermissionRationale(final Activity activity) {
			for (String permission : mPermissions) {
				boolean should;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
					// Below API 33 no rationale is shown for POST_NOTIFICATIONS
					should = false;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
					should = activity.shouldShowRequestPermissionRationale(permission);
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
					// On API 31 ask the PackageManager through reflection, falling back to the activity
					try {
						@SuppressLint("PrivateApi")
						@SuppressWarnings("JavaReflectionMemberAccess")
						final Method shouldShowRequestPermissionRationale = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class);

						should = (Boolean) shouldShowRequestPermissionRationale.invoke(activity.getApplication().getPackageManager(), permission);
					} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
						should = activity.shouldShowRequestPermissionRationale(permission);
					}
				} else {
					should = activity.shouldShowRequestPermissionRationale(permission);
				}
				if (should) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Starts at 0 and grows by one per ask, so codes are not reused while the process runs, even
	 * across instances.
	 */
	private static int sRequestsCounter = 0;
	protected Map<Integer, Request> mRequests;
	/**
	 * String resource for the settings button; a value of -1 or below turns off the settings
	 * dialog.
	 */
	protected int mSettingsStringResId;
	
	public SimpleRuntimePermissions(int settingsStringResId) {
		mRequests = new HashMap<Integer, Request>();
		mSettingsStringResId = settingsStringResId; 
	}
	
	public static boolean hasPermission(Context context, String permission) {
		return j61.b(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	public static boolean hasPermissions(Context context, String [] permissions) {
		for (String permission : permissions) {
			if (!hasPermission(context, permission)) {
				return false;
			}
		}

		return true;
	}

	public void askUserForPermission(Activity activity, Request request, String[] permissions) {
		// Must be read before the permission dialog appears, because the user's answer can change
		// it.
		request.mValueOfShouldShowRationaleBeforeAsk = request.shouldShowRequestPermissionRationale(activity);
		int requestCode = sRequestsCounter++;
		mRequests.put(requestCode, request);
		j61.g(activity, permissions, requestCode);
	}
	
	public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Removing the entry means each code is handled once; an unknown or repeated code gives
		// null.
		final Request request = mRequests.remove(requestCode);

        // Empty result arrays or an unknown code end the call without running either callback.
        if (permissions.length == 0 || grantResults.length == 0 || request == null) {
            return;
        }

        // A single non-granted entry runs the denied callback once and returns, so the granted
        // callback runs only when every result is granted; with {GRANTED, DENIED}, only the denied
        // callback runs.
        for (int result : grantResults) {
			// Check if all permission were granted
			if (result != PackageManager.PERMISSION_GRANTED) {
				if (request.getOnPermissionDenied() != null) {
					request.getOnPermissionDenied().run();
				}

				//Show settings dialog if Never Ask Again was selected
				if (!request.shouldShowRequestPermissionRationale(activity) && !request.mValueOfShouldShowRationaleBeforeAsk) {
					// Requires both rationale text and a settings label; for example, passing -1
					// to the constructor suppresses the dialog.
					if (request.getRationale() != null && mSettingsStringResId > -1) {
				        new AlertDialog.Builder(activity)
		        	    	.setMessage(request.getRationale())
		        	    	.setPositiveButton(mSettingsStringResId, new DialogInterface.OnClickListener() {
		        	    		@Override
		        	    		public void onClick(DialogInterface dialog, int which) {
		        	    			showSettingsActivity(activity);
		        	    		}
		        	    	})
		        	    	.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		        	    		@Override
		        	    		public void onClick(DialogInterface dialog, int which) {
		        	    			dialog.cancel();
		        	    		}
		        	    	})
		        	    	.create()
		        	    	.show();
			        }
				}

				return;
			}
		}

		if (request.getOnPermissionGranted() != null) {
			request.getOnPermissionGranted().run();
		}
	}

	public void requestPermission(Activity activity, Request request) {
		//Get not granted permissions
		List<String> notGrantedPermissions = new ArrayList<String>();
		// Only the missing permissions are requested: for {A, B} with A already granted, only B is
		// passed on, although the rationale check still covers both.
		String [] permissions = request.getPermissions();
		for (String permission : permissions) {
			if (j61.b(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				notGrantedPermissions.add(permission);
			}
		}

		// When nothing is missing, the granted callback runs synchronously and no request code is
		// used.
		if (notGrantedPermissions.size() == 0) { //All permissions were granted, operation can be executed
			if (request.getOnPermissionGranted() != null) {
				request.getOnPermissionGranted().run();
			}
			return;
		}

		//Show a toast with rationale if necessary
		if (request.shouldShowRequestPermissionRationale(activity)
				&& request.getRationale() != null) {
			Toast.makeText(activity, request.getRationale(), Toast.LENGTH_LONG).show();
		}

		//Ask user for permission
		askUserForPermission(activity, request, notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]));
	}

    public void showSettingsActivity(Context context) {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app opens its own details page in system settings.
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }

}
