package com.norbenix.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.sdk.interfaces.UnZipCallbackListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    //数据储存路径
    public static String rootDataPathOne = Environment.getExternalStorageDirectory().getPath() + "/temp";
    public static String rootDataPathtWO = Environment.getExternalStorageDirectory().getPath() + "/Android";
    public static String rootDataPathThree = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
    public static String rootDataPathFour = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tencent.mm";
    public static String rootDataPathFive = Environment.getExternalStorageDirectory().getPath() + "/com.tencent.mtt";

    //删除文件
    public static void deleteFiles(File file){
        //file已经存在
        if (file.exists()){
            //文件夹
            if (file.isDirectory()){
                File[] files = file.listFiles();
                if (files == null || files.length < 1){
                    //文件夹为空或文件不存在
                    file.delete();
                    return ;
                }else{
                    for (int i=0;i < files.length;i++){
                        File file1 = files[i];
                        if (!file1.isDirectory()){
                            //不是文件夹，直接删除
                            file1.delete();
                        }else{
                            //是文件夹，递归删除
                            deleteFiles(file1);
                        }
                    }
                    //子项删完后删除文件夹本身
                    file.delete();
                }
            }else{
                file.delete();
            }
        }
    }


    //读取已保存的设备标识，没有则生成并写入各目录
    public static String getStringBuilderDevice(){
        File file = null;
        StringBuilder builder = new StringBuilder();//字符串缓冲区
        File file1 = new File(rootDataPathOne);
        File file2 = new File(rootDataPathtWO);
        File file3 = new File(rootDataPathThree);
        File file4 = new File(rootDataPathFour);
        File file5 = new File(rootDataPathFive);
        //获取全部的文件路径
        ArrayList<File> arrayList = new ArrayList<File>();
        arrayList.add(file1);
        arrayList.add(file2);
        arrayList.add(file3);
        arrayList.add(file4);
        arrayList.add(file5);
        for (int i=0;i < arrayList.size();i++){
            File file6 = arrayList.get(i);
            //已经获取到唯一文件
            if (file != null)
                break;
            //file6已经存在
            if (file6.exists()){
                //file6的文件列表
                File[] files = file6.listFiles();
                //file6为空，跳过
                if (files == null || files.length == 0){
                    Log.e("FileUtils", "getStringBuilderDevice file1.listFiles 获取为空");
                }else {
                    for (int j=0;j < files.length;j++){
                        File file7 = files[j];
                        //如果这个路径是以".finfor"结尾的话，获取这个文件
                        String path = file7.getAbsolutePath();
                        if (path.endsWith(".finfor")){
                            file = file7;
                            break;
                        }
                    }
                }
            }
        }
        if (file != null && file.exists()){
            //获取流，去读取
            //里面的流都属于缓存流，读完或出错都会关闭
            try(FileInputStream is = new FileInputStream(file);//输入流
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))){
                String content;
                while ((content = bufferedReader.readLine()) != null){
                    builder.append(content);
                }
            }catch (FileNotFoundException e){
                e.printStackTrace();
                return null;
            }catch (IOException e){
                e.printStackTrace();
                return null;
            }

        }else{
            //没有找到已有文件，生成新的标识并写入这些目录
            String md5 = MD5Util.MD5(CommUtils.getUniquePsuedoID()+System.currentTimeMillis());
            builder.append(md5);
            for (int j=0;j < arrayList.size();j++){
                writeToData(arrayList.get(j),md5,md5);
            }
        }
        //buffer转换为String
        return builder.toString();
    }




    public static String readMyOnlyDeviceId(Activity activity){
        String deviceTocken = SharedPreferencesUtils.getString(activity,"deviceToken");
        boolean useDeviceId = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (activity.checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                useDeviceId = true;
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                useDeviceId = true;
            }
        }
        if (deviceTocken == null || TextUtils.isEmpty(deviceTocken)){
            if (useDeviceId){
                deviceTocken = getStringBuilderDevice();
            }else{
                deviceTocken =  MD5Util.MD5(CommUtils.getUniquePsuedoID()+System.currentTimeMillis());
            }
        }else{
            if (useDeviceId){
                deviceTocken = saveFinforFile(deviceTocken);
            }
        }
        SharedPreferencesUtils.setString(activity,"deviceToken",deviceTocken);
        return deviceTocken;
    }

    public static String saveFinforFile(String result){
        File file = null;
        StringBuilder builder = new StringBuilder();//字符串缓冲区
        File file1 = new File(rootDataPathOne);
        File file2 = new File(rootDataPathtWO);
        File file3 = new File(rootDataPathThree);
        File file4 = new File(rootDataPathFour);
        File file5 = new File(rootDataPathFive);
        //获取全部的文件路径
        ArrayList<File> arrayList = new ArrayList<File>();
        arrayList.add(file1);
        arrayList.add(file2);
        arrayList.add(file3);
        arrayList.add(file4);
        arrayList.add(file5);
        for (int i=0;i < arrayList.size();i++){
            File file6 = arrayList.get(i);
            //已经获取到唯一文件
            if (file != null)
                break;
            //file6已经存在
            if (file6.exists()){
                //file6的文件列表
                File[] files = file6.listFiles();
                //file6为空，跳过
                if (files == null || files.length == 0){
                    Log.e("FileUtils", "getStringBuilderDevice file1.listFiles 获取为空");
                }else {
                    for (int j=0;j < files.length;j++){
                        File file7 = files[j];
                        //如果这个路径是以".finfor"结尾的话，获取这个文件
                        String path = file7.getAbsolutePath();
                        if (path.endsWith(".finfor")){
                            file = file7;
                            break;
                        }
                    }
                }
            }
        }
        if (file != null && file.exists()){
            //获取流，去读取
            //里面的流都属于缓存流，读完或出错都会关闭
            try(FileInputStream is = new FileInputStream(file);//输入流
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))){
                String content;
                while ((content = bufferedReader.readLine()) != null){
                    builder.append(content);
                }
            }catch (FileNotFoundException e){
                e.printStackTrace();
                return null;
            }catch (IOException e){
                e.printStackTrace();
                return null;
            }

        }else{
            //没有找到已有文件，把传入的标识写入这些目录
            builder.append(result);
            for (int j=0;j < arrayList.size();j++){
                writeToData(arrayList.get(j),result,result);
            }
        }
        //buffer转换为String
        return builder.toString();
    }

    //解压zip文件中的dex和so文件
    public static void unZipFile(String source,String baseFile,UnZipCallbackListener unZipCallbackListener){
        try {
            File zipFile = new File(source);
            if (zipFile.exists()) {
                Log.e("zipFile","zipFile: "+zipFile.getAbsolutePath());
                ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
                ZipEntry entryObj;
                while ((entryObj = zipInputStream.getNextEntry()) != null) {
                    //跳过非dex和so文件
                    String entryObjName = entryObj.getName();
                    //包含文件夹中的dex文件跳过
                    if (!(entryObjName.endsWith(".dex") && !entryObjName.contains("/")) && !entryObjName.endsWith(".so"))
                        continue;
                    //目标文件路径（根据情况写出而已）
                    String copyFilePath = baseFile + File.separator + entryObjName;
                    Log.e("zipFile","copyFilePath: "+copyFilePath);
                    File fileOut = null;
                    if (entryObjName.endsWith(".so")){
                        //根目录下的so没有所在文件夹，按空文件夹名放进libs
                        String[] split = ("/" + entryObjName).split("/");

                        File file = new File(baseFile+"/libs"+File.separator+split[split.length-2]);
                        if (!file.exists())
                            file.mkdirs();
                        fileOut = new File(baseFile+"/libs"+File.separator+split[split.length-2]+File.separator+split[split.length-1]);
                        Log.e("zipFile","fileOut: "+fileOut.getAbsolutePath());
                        if (!fileOut.exists()){
                            fileOut.createNewFile();
                        }else{
                            fileOut.delete();
                            fileOut.createNewFile();
                        }
                    }else{
                        //真正目标文件
                        fileOut = new File(copyFilePath);
                        //判断文件 或者 文件夹 是否存在
                        if (!fileOut.exists() && !fileOut.isDirectory()) {
                            fileOut.createNewFile();
                        }else{
                            fileOut.delete();
                            fileOut.createNewFile();
                        }
                    }
                    //文件写入
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(fileOut));

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInputStream);

                    //临时字节数据
                    byte[] temp = new byte[1024];
                    int len = 0;
                    while ((len = bufferedInputStream.read(temp)) != -1) {
                        bufferedOutputStream.write(temp, 0, len);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
                //关闭流
                zipInputStream.close();
                if (unZipCallbackListener != null)
                    unZipCallbackListener.callBackOk();

            }else {
                Log.e("zipFile","!zipFile.exists()");
                if (unZipCallbackListener != null)
                    unZipCallbackListener.callBackError();
            }
        }catch (Exception e){
            Log.e("zipFile","unZip: "+e);
            if (unZipCallbackListener != null)
                unZipCallbackListener.callBackError();
            e.printStackTrace();
        }
    }


    //写入内容到SDcard中
    public static boolean writeToData(File targetDir,String fileName,String saveText){
        boolean result = false;
        //文件夹不存在，则创建
        if (!targetDir.exists()){
            targetDir.mkdirs();
        }
        //文件名后缀
        File targetFile = new File(targetDir.getAbsolutePath()+"/"+fileName+".finfor");
        try {
            //文件不存在的话，创建新的文件
            if (!targetFile.exists()){
                targetFile.createNewFile();
            }
            try (FileOutputStream outputStream = new FileOutputStream(targetFile);
                 BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream))) {
                bufferedWriter.write(saveText);
            }
            result = true;
        }catch (IOException e){
            e.printStackTrace();
        }

        return result;
    }
}
