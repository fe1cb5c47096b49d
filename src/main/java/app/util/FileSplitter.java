/*
 * Splits a file into 2 MiB pieces, either as byte arrays in memory or as files written to the
 * FileManager folder, and holds small file-name and path helpers. Both split methods first read
 * the whole file into one array through getBytesFromFile, and return an empty list when that read
 * fails.
 */
package app.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分割大文件工具类
 * 单位为2M
 */
public class FileSplitter {
    /**
     * 把文件分割为2M一部份，写入某个文件夹下面
     */
    public static List<File> splitFileToFiles(File file) {
        List<File> fileList = new ArrayList<>();
        byte[] fileBytes = getBytesFromFile(file);
        if (fileBytes == null) {
            return fileList;
        }
        // Example: 5,000,000 bytes gives fileParts 2 and pieces of 2,097,152, 2,097,152 and
        // 805,696 bytes. The loop runs through fileParts inclusive, so an empty file, or a size
        // that is an exact multiple, ends with a zero-length piece.
        int pieceLength = 1024 * 1024 * 2;
        int fileParts = fileBytes.length / pieceLength;
        for (int i = 0; i <= fileParts; i++) {
            /*每一份将要写入的数据*/
            byte[] piece;
            if (i == fileParts) {//最后一份
                piece = new byte[fileBytes.length % pieceLength];
            } else {
                piece = new byte[pieceLength];
            }
            System.arraycopy(fileBytes, pieceLength * i, piece, 0, piece.length);
            LogUtils.ajax("第" + i + "部分数据", String.valueOf(piece));
            String desPath = FileManager.getInstance().getFilePath().getAbsolutePath() + File.separator;
            // piece.toString() is the array's type-and-identity text, not its bytes, so the piece
            // name is not derived from the piece's content.
            String pieceFileName = HashUtil.md5(piece.toString());
            // desPath ends with a separator because byte2File joins path and name directly; the
            // file is listed even if byte2File failed, since that method only prints its errors.
            byte2File(piece, desPath, pieceFileName);
            fileList.add(new File(desPath + pieceFileName));
        }
        return fileList;
    }

    public static List<byte[]> splitFileToBytes(File file) {
        List<byte[]> fileList = new ArrayList<>();
        byte[] fileBytes = getBytesFromFile(file);
        if (fileBytes == null) {
            return fileList;
        }
        int pieceLength = 1024 * 1024 * 2;
        // Same 2 MiB cut as splitFileToFiles, including the zero-length last piece, but nothing is
        // written to disk.
        int fileParts = fileBytes.length / pieceLength;
        for (int i = 0; i <= fileParts; i++) {
            /*每一份将要写入的数据*/
            byte[] piece;
            if (i == fileParts) {//最后一份
                piece = new byte[fileBytes.length % pieceLength];
            } else {
                piece = new byte[pieceLength];
            }
            System.arraycopy(fileBytes, pieceLength * i, piece, 0, piece.length);
            LogUtils.ajax("第" + i + "部分数据", piece.toString());
            fileList.add(piece);
        }
        return fileList;
    }

    /**
     * Returns null when the file cannot be opened or read, which both split methods treat as no
     * pieces; the whole file is held in memory at once.
     */
    public static byte[] getBytesFromFile(File file) {
        byte[] ret = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                out.write(temp, 0, size);
            }
            in.close();
            ret = out.toByteArray();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static String getFileMD5(String filePath) {
        File file = new File(filePath);
        return HashUtil.getFileMD5(file);
    }

    /**
     * 将byte写入文件中的方法
     */
    public static void byte2File(byte[] buf, String path, String filename) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            file = new File(path);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
            // path must already end with a separator, because filename is appended to it with none
            // added.
            file = new File(path + filename);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(buf);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取文件后缀名
     */
    public static String getFileSuffix(String fileName) {
        // Example: photo.tar.gz gives .gz; with no dot, lastIndexOf is -1 and the whole name comes
        // back, so README gives .README.
        String str = fileName.substring(fileName.lastIndexOf(".") + 1);
        LogUtils.defaultLog("文件后缀名为", str);
        return "." + str;
    }

    public static String getCompressTragetPath(String path) {
        // Example: /sdcard/a.jpg becomes /sdcard/a_compress.jpg, and a path with no dot just gets
        // the suffix appended. A dot in a folder name counts too: /a.b/file becomes
        // /a_compress.b/file.
        int index = path.lastIndexOf(".");
        if (index == -1) {
            return path + "_compress";
        } else {
            return path.substring(0, index) + "_compress" + path.substring(index);
        }

    }

}
