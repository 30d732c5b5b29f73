/*
 * Lets Unity check and request Android runtime permissions and open the app's settings page.
 * requestPermissionAsync adds a view-less PermissionsFragment to the activity. The fragment asks
 * for the permissions in its first onCreate and gets the answer in onRequestPermissionsResult. It
 * then sends one Unity message per permission to the named GameObject and removes itself. Its
 * arguments live in fields and are carried across recreation through the saved instance state.
 */
package com.tallevel.unity.androidpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class PermissionManager {

    private static final String UNITY_PERMISSION_GRANTED_CALLBACK_METHOD_NAME = "OnPermissionGranted";
    private static final String UNITY_PERMISSION_DENIED_CALLBACK_METHOD_NAME = "OnPermissionDenied";
    private static final String UNITY_PERMISSION_DENIED_DONT_ASK_AGAIN_CALLBACK_METHOD_NAME = "OnPermissionDeniedAndDontAskAgainChecked";

    /**
     * Tags this fragment's request so that results with any other code are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 15887;

    /**
     * A null activity reads as not granted.
     */
    public boolean isPermissionGranted(Activity activity, String permissionName){
        return (activity != null && (activity.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED));
    }

    public void requestPermissionAsync(Activity activity, String[] permissionNames, String unityCallbackGameObjectName){
        if (activity == null || permissionNames == null){
            return;
        }
        PermissionsFragment permissionsFragment = PermissionsFragment.newInstance(permissionNames, unityCallbackGameObjectName);
        // Container id 0 adds the fragment with no view; the commit runs later, and the actual
        // request happens in the fragment's onCreate.
        activity.getFragmentManager().beginTransaction().add(0, permissionsFragment).commit();
    }

    /**
     * Opens the system app-details screen for this package, with data of the form package:<this
     * package name>; activity must not be null.
     */
    public void showSettingsActivity(Activity activity){
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }

    public static class PermissionsFragment extends Fragment {
        private String mPermissionNames[];
        private String mUnityCallbackGameObjectName = null;

        public static PermissionsFragment newInstance(String[] permissionNames, String unityCallbackGameObjectName){
            PermissionsFragment pf = new PermissionsFragment();
            pf.setArgs(permissionNames, unityCallbackGameObjectName);
            return pf;
        }

        private void setArgs(String[] permissionNames, String unityCallbackGameObjectName){
            mPermissionNames = permissionNames;
            mUnityCallbackGameObjectName = unityCallbackGameObjectName;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null){
                mPermissionNames = savedInstanceState.getStringArray("permissions");
                mUnityCallbackGameObjectName = savedInstanceState.getString("callbackGameObjectName");
            }
            else{
                // Only the first onCreate asks: a recreated fragment still gets the pending answer.
                requestPermissions(mPermissionNames, PERMISSIONS_REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Results for other request codes leave the fragment in place.
            if (requestCode != PERMISSIONS_REQUEST_CODE) return;
            if (mUnityCallbackGameObjectName != null) {
                // Bounded by both arrays, so an empty result, as when the request is interrupted,
                // sends nothing but still removes the fragment.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        UnityPlayer.UnitySendMessage(mUnityCallbackGameObjectName, UNITY_PERMISSION_GRANTED_CALLBACK_METHOD_NAME, permissions[i]);
                    }
                    else if (!shouldShowRequestPermissionRationale(permissions[i])){
                        UnityPlayer.UnitySendMessage(mUnityCallbackGameObjectName, UNITY_PERMISSION_DENIED_DONT_ASK_AGAIN_CALLBACK_METHOD_NAME, permissions[i]);
                    }
                    else{
                        UnityPlayer.UnitySendMessage(mUnityCallbackGameObjectName, UNITY_PERMISSION_DENIED_CALLBACK_METHOD_NAME, permissions[i]);
                    }
                }
            }
            // Removed after each matching result, even when no callback name was given.
            getFragmentManager().beginTransaction().remove(this).commit();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Keys must match the ones read back in onCreate.
            outState.putStringArray("permissions", mPermissionNames);
            outState.putString("callbackGameObjectName", mUnityCallbackGameObjectName);
        }
    }
}
