/*
 * Mirrors a WebView's page-load progress onto an optional ProgressBar and answers HTML file inputs
 * by letting the user pick an album image or take a photo. The WebView calls openFileChooser (one
 * Uri callback) or onShowFileChooser (a Uri array callback, gated on the storage permission). Both
 * store the callback and call showImageChooser, which prepares a temp file path and shows a
 * two-item dialog that starts an activity for result. The host Activity is expected to forward its
 * results to this object's onActivityResult, which resolves the picked image and hands it to the
 * stored callback through deliverResult. Cancelling the dialog, or a failed launch, calls
 * resetCallbacks, which answers null and clears the stored callbacks.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * WebChromeClient
 * 针对WebView进度条、选择图片等处理
 *
 */
public class SDKFileChooserChromeClient extends WebChromeClient {
    public static final String TAG = "SDKWebChromeClient";
    /**
     * The request codes tell onActivityResult which source produced a result, so the host must
     * pass them back unchanged.
     */
    protected static final int ALBUM_REQUEST_CODE = 0;
    protected static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Result URIs starting with this prefix go through getImageUrlWithAuthority before path lookup
     * in resolveResultUri.
     */
    protected static final String GOOGLE_PHOTOS_PROVIDER_PREFIX = "content://com.google.android.apps.photos.contentprovider";
    // 显示WebView对应的ProgressBar
    private ProgressBar progressBar = null;
    /**
     * Used for dialogs, string resources, launching pickers and content queries. If it is null,
     * onShowFileChooser refuses to open the chooser.
     */
    protected Activity activity;
    /**
     * This is the last intent launched. resolveResultUri reads its EXTRA_OUTPUT, so a file-scheme
     * camera output takes precedence over the returned data path.
     */
    protected Intent chooserIntent;
    /**
     * Rebuilt on every showImageChooser call as a timestamped file name under external storage.
     * The camera writes its photo here.
     */
    protected String imagePath = "";
    protected ValueCallback<Uri> uploadMessage;
    /**
     * Only one of the two callbacks is answered with a result: deliverResult picks the single-Uri
     * one below Lollipop and the array one from Lollipop on.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    protected SDKWebView webView;
    /**
     * Set when the camera option is chosen. On N and above this Uri is delivered directly, without
     * compression.
     */
    private Uri cameraImageUri;  //拍照输出的uri

    public SDKFileChooserChromeClient(Activity activity) {
        this.activity = activity;
        this.progressBar = null;
    }

    public SDKFileChooserChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.webkit.WebChromeClient#onReceivedTitle(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onReceivedTitle(WebView arg0, String arg1) {
        super.onReceivedTitle(arg0, arg1);
        LogHelper.i(TAG, "onReceivedTitle title=" + arg1);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        updateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
    public void setSDKWebView(SDKWebView webView) {
        this.webView = webView;
    }
    /**
     * 同步webview关联的页面加载进度条
     *
     * @param newProgress 进度
     */
    protected void updateProgress(int newProgress) {
        // At 100 the bar is hidden. Any other value shows the bar and sets it, so 40 shows it at
        // 40. Nothing happens without a bar or a valid activity.
        if (progressBar != null) {
            if (SystemUtils.isValidActivity(activity)) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.webkit.WebChromeClient#openFileChooser(android.webkit.
     * ValueCallback)
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.webkit.WebChromeClient#openFileChooser(android.webkit.
     * ValueCallback, java.lang.String)
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // A null callback is ignored: nothing is stored and no dialog appears.
        if (uploadMsg == null) {
            return;
        }

        this.uploadMessage = uploadMsg;
        showImageChooser();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.webkit.WebChromeClient#openFileChooser(android.webkit.
     * ValueCallback, java.lang.String, java.lang.String)
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.openFileChooser(uploadMsg, acceptType);
    }
	
	
    /*
     * (non-Javadoc)
     *
     * @see
     * android.webkit.WebChromeClient#onShowFileChooser(android.webkit.
     * WebView, android.webkit.ValueCallback,
     * android.webkit.WebChromeClient.FileChooserParams)
     */
    @Override
    public boolean onShowFileChooser(WebView arg0, ValueCallback<Uri[]> arg1, FileChooserParams arg2) {
        // The callback is stored before the permission check. When permission is missing, false is
        // returned and only a log line and a toast follow.
        this.uploadMessageArray = arg1;
        boolean isOpenFile = false;
        if (activity != null && hasExternalStoragePermission(activity.getApplicationContext())) {
            showImageChooser();
            isOpenFile = true;
        } else {
            LogHelper.i(TAG, "No 'android.permission.WRITE_EXTERNAL_STORAGE' Permissions!");
            if (SystemUtils.isValidActivity(activity)) {
                ToastUtil.toastByData(activity, "No Permissions!");
            }
        }
        return isOpenFile;
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // Grants held by either the calling process or this app count as granted.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 显示chooser
     */
    protected void showImageChooser() {
        // The directory is created if it is missing. The file name then becomes, for example,
        // ".../RiverSDK/temp/<timestamp>_compress.png".
        imagePath = Environment.getExternalStorageDirectory().getPath() + "/RiverSDK/temp";
        File tmpFile = new File(imagePath);
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        imagePath = imagePath + File.separator + SystemUtils.currentTimestamp() + "_compress.png";
        final File imageFile = new File(imagePath);
        //防止重复生成随机文件名 删除原来的
        if(imageFile.exists()){
            imageFile.delete();
        }
        final AlertDialog.Builder imageSourceDialog = new AlertDialog.Builder(activity);
        // Dismissing the dialog by back press or outside touch calls resetCallbacks, so the page
        // gets null instead of waiting.
        imageSourceDialog.setOnCancelListener(new FileChooserCancelListener());

        String dialogTitle = activity.getString(ResourceUtils.getStringId(activity, "r1_select_pic"));
        String albumString = activity.getString(ResourceUtils.getStringId(activity, "r1_album_string"));
        String cameraString = activity.getString(ResourceUtils.getStringId(activity, "r1_camera_string"));
        imageSourceDialog.setTitle(dialogTitle);
        // 设置相册和拍照的选项
        imageSourceDialog.setItems(new String[]{albumString, cameraString}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the album entry and index 1 the camera entry, matching the order of
                // the items array.
                if (which == 0) {
                    // Album
                    try {
                        chooserIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        activity.startActivityForResult(chooserIntent, ALBUM_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "choose album error:" + e.getMessage());
                        resetCallbacks();
                    }

                } else {
                    // Camera
                    try {
                        // On N and above a FileProvider content Uri is used. Its authority is
                        // packageName + ".fileprovider" and must match a declared provider; if
                        // getUriForFile throws, the catch resets the callbacks. Older versions use
                        // a plain file Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
                        }else {
                            cameraImageUri = Uri.fromFile(imageFile);
                        }
                        chooserIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        activity.startActivityForResult(chooserIntent, CAMERA_REQUEST_CODE);

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "choose Camera error:" + e.getMessage());
                        resetCallbacks();
                    }
                }
            }
        });
        // 显示选择对话框
        imageSourceDialog.show();
    }

    /**
     * Answers any pending callback with null and clears it, which ends the current request so the
     * page can ask again.
     */
    protected void resetCallbacks() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }

    /**
     * Only RESULT_OK results are resolved, and unknown request codes are ignored. Any other result
     * code sends null to both callbacks but leaves the fields set.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ALBUM_REQUEST_CODE:
                    deliverResult(resolveResultUri(data));
                    break;
                case CAMERA_REQUEST_CODE:
                    // On N and above the output Uri has the content scheme, and resolveResultUri
                    // only takes paths from file-scheme outputs. The camera Uri is therefore
                    // delivered as is.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        deliverResult(cameraImageUri);
                    }else {
                        deliverResult(resolveResultUri(data));
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
            }
        }
    }

    /**
     * Will use the resolved Uri to call the webview
     *
     * @param resultUri
     */
    private void deliverResult(Uri resultUri) {
        // A null result stays null in both branches, so the page sees a cancelled choice rather
        // than an empty array.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(resultUri);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(resultUri == null ? null : new Uri[]{resultUri});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 解析选择结果并压缩图片，返回压缩后文件的Uri
    protected Uri resolveResultUri(Intent data) {
        String realPath = null;
        if (data != null) {
            Uri resultUri = data.getData();
            if (resultUri != null && resultUri.toString().startsWith(GOOGLE_PHOTOS_PROVIDER_PREFIX)) {
                resultUri = getImageUrlWithAuthority(activity, resultUri);
            }
            realPath = getRealFilePath(resultUri);//返回file地址
        }
        if (chooserIntent != null){
            Uri uriData = chooserIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (uriData != null) {
                String scheme = uriData.getScheme();
                if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                    realPath = uriData.getPath();
                }
            }
        }
        Uri imageResultUri = null;
        File imageFile = null;
        if (realPath != null){
            //压缩前先获取后缀名
            String[] realPaths =realPath.split("\\.");
            String mFileEnd = null;
            if (realPaths !=null){//剪切后缀名
                mFileEnd = realPaths[realPaths.length-1];
            }
            if (mFileEnd != null){
                String[] imagePaths =imagePath.split("\\.");
                imagePath =imagePaths[0]+"."+mFileEnd;
            }
            try {
                List<File> files;
                // Luban compresses the source and the first returned file becomes the result as a
                // file Uri. Any exception during compression makes the whole result null.
                files = Luban.with(activity).load(realPath).get();
                imageFile = files.get(0);
                Log.d(TAG,"----afterChosePic:"+imageFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG,"----exception:"+e.getMessage());
                imageFile = null;
            }
            imageResultUri = imageFile == null ? null : Uri.fromFile(imageFile);
        }
         return imageResultUri;
    }

    /**
     * Resolves the Uri for camera/album没有处理的情况
     *
     * @param uri
     * @return Uri of the selected image
     */
    public Uri getImageUrlWithAuthority(Context context, Uri uri) {
        Uri resultUri = null;
        // The image is decoded to a Bitmap and inserted into MediaStore, so the returned content
        // Uri can be queried for a DATA path. The result is null when the Uri has no authority,
        // cannot be opened, or does not decode.
        if (uri.getAuthority() != null) {
            InputStream image_stream = null;
            try {
                image_stream = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(image_stream);

                resultUri = bmp == null ? null : writeToTempImageAndGetPathUri(context, bmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (image_stream != null) {
                        image_stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultUri;
    }

    /**
     * 将图片写入系统相册并返回其Uri
     */
    public Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap with the title "Title" and returns its content URL as a
        // string, or null on failure. That null becomes a null Uri here.
        String insertedUrl = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return insertedUrl == null ? null : Uri.parse(insertedUrl);
    }


    /**
     * A Uri with no scheme or the file scheme yields its path. The content scheme yields the DATA
     * column of the first row. Any other scheme, a null Uri, or an empty query yields null.
     */
    public String getRealFilePath(Uri contentUri) {
        String filePath = null;
        if (contentUri != null) {
            String scheme = contentUri.getScheme();
            if (scheme == null) {
                filePath = contentUri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filePath = contentUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = activity.getApplication().getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            filePath = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return filePath;
    }


    /**
     * 切换界面时隐藏进度条，可调用这个方法
     */
    public void onDestroy() {
        // Only hides the bar. Pending file-chooser callbacks are left as they are.
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Attached to the image-source dialog, so cancelling it completes the pending request with
     * null.
     */
    protected class FileChooserCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            resetCallbacks();
        }

    }

}
