/*
 * Persists each resupply purchase record as its own file in an app directory. The record is
 * serialized to lenient Gson JSON, encrypted with CryptoUtils and written off the calling thread;
 * reading decrypts and parses it back. getAllPurchaseInfo scans the directory for every record
 * that decodes, and deletePurchaseInfo removes one by the name it was saved under.
 */
package com.lanrato.riversdk.core.resupply.storage;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.CryptoUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * support补单需要存储每笔支付信息
 */
public class PurchaseFileUtils {
    public static final String TAG = "PurchaseFileUtils";

    public static final String DIR_NAME = "resupply_purchase";

    /**
     * Ends with a separator so callers can append a bare file name, turning a record named x into
     * the directory path followed by x.
     */
    private static String getPurchaseDir(Context context) {
        return FileUtils.getDirectory(context, DIR_NAME).getAbsolutePath() + "/";
    }

    /**
     * A null record is ignored. If serializing or encrypting throws, encryptData stays empty and
     * nothing is written; otherwise the path comes from getFileName(), so records sharing a name
     * share a file.
     */
    public static void savePurchaseInfo(Context context, ResupplyPurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            String encryptData = "";
            try {
                String dataString = new GsonBuilder().setLenient().create().toJson(purchaseInfo);
                LogHelper.i(TAG, "saveDataInFile serialized");
                encryptData = CryptoUtils.encrypt(dataString);
                LogHelper.i(TAG, "saveDataInFile encryptData=" + encryptData);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "saveDataInFile error:" + e);
            }
            // 保存到文件
            if (StringUtils.isNotEmpty(encryptData)) {
                final String filePath = getPurchaseDir(context) + purchaseInfo.getFileName();
                final String content = encryptData;
                writeFileAsync(filePath, content);
            }
        }
    }

    /**
     * Queued on the SDK executor, so the save returns before the file exists and a scan right
     * after may not see it yet.
     */
    private static void writeFileAsync(final String path, final String content) {
        SDKExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFile(path, content);
            }
        });
    }


    /**
     * Returns null when the file reads as empty or when decryption or parsing throws; errors are
     * logged, not rethrown.
     */
    public static ResupplyPurchaseInfo readPurchaseInfoFromPath(String filePath) {
        ResupplyPurchaseInfo purchaseInfo = null;
        String data = FileUtils.readFile(filePath);
        if (!StringUtils.isEmpty(data)) {
            try {
                String dataString = CryptoUtils.decrypt(data);
                Gson gson = new GsonBuilder().setLenient().create();
                purchaseInfo = gson.fromJson(dataString, ResupplyPurchaseInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "getPurchaseInfo error:" + e);
            }
        }
        return purchaseInfo;
    }

    /**
     * Decodes the same way as readPurchaseInfoFromPath, but takes a File and logs the raw content
     * read.
     */
    public static ResupplyPurchaseInfo readPurchaseInfoFromFile(File file) {
        ResupplyPurchaseInfo purchaseInfo = null;

        LogHelper.i(TAG, "getPurchaseInfo");
        /**读取文件*/
        String data = FileUtils.readFile(file);
        LogHelper.i(TAG, "getPurchaseInfo data=" + data);
        if (!StringUtils.isEmpty(data)) {
            try {
                /**解密文件*/
                String dataString = CryptoUtils.decrypt(data);
                LogHelper.i(TAG, "getPurchaseInfo decrypted");
                Gson gson = new GsonBuilder().setLenient().create();
                purchaseInfo = gson.fromJson(dataString, ResupplyPurchaseInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "getPurchaseInfo error:" + e);
            }
        }
        return purchaseInfo;
    }


    /**
     * Never returns null: a missing directory or a null listing gives an empty list, and files
     * that fail to decode are skipped. listFiles promises no order, so the result has none either.
     */
    public static List<ResupplyPurchaseInfo> getAllPurchaseInfo(Context context) {
        LogHelper.i(TAG, "getAllPurchaseInfo");
        List<ResupplyPurchaseInfo> validList = new ArrayList<>();
        File fileDir = new File(getPurchaseDir(context));
        //如果fileDir存在且是一个目录
        if (fileDir.exists() && fileDir.isDirectory()) {
            //获取目录下所有文件
            File files[] = fileDir.listFiles();
            if (files != null) {
                //遍历每个文件
                for (File file : files) {
                    ResupplyPurchaseInfo purchaseInfo = readPurchaseInfoFromFile(file);
                    if (purchaseInfo != null) {
                        validList.add(purchaseInfo);
                    }
                }
            }
        }
        return validList;
    }


    /**
     * fileName must equal the getFileName() value used when saving, because both build the path
     * the same way.
     */
    public static void deletePurchaseInfo(Context context, String fileName) {
        String filePath = getPurchaseDir(context) + fileName;
        LogHelper.i(TAG, "deleteFile filePath = " + filePath);
        FileUtils.deleteFile(filePath);
    }
}
