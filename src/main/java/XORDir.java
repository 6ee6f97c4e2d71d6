/*
 * Copies a directory tree from the first argument's path to the second, writing each file's bytes
 * XORed with a repeating key. copyFolder creates the target directory, sends plain files to
 * copyFile and recurses into subdirectories. copyFile streams one file byte by byte through
 * buffered streams. XOR is its own inverse, so copying an output tree again with the same key
 * gives back the input bytes. deleteFolder removes a tree depth-first and is not called from main.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XORDir {
    // 异或密钥，按字节循环使用
    private final static int[] XORKey = {0x00, 0x00, 0x00, 0x00};

    public static void main(String[] args) {
        // Expects the source directory first and the target directory second.
        copyFolder(args[0], args[1]);
    }

    public static void copyFolder(String oldPath, String newPath) {
        File file = new File(oldPath);
        File[] files;
        try {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                // 如果文件夹不存在 则建立新文件夹
                newFile.mkdirs();
            }
            // 读取整个文件夹的内容到files数组
            files = file.listFiles();

            File temp;
            // listFiles returns null if oldPath is not a readable directory. The resulting
            // NullPointerException is caught below and only printed.
            for (int i = 0; i < files.length; i++) {
                // 取当前文件
                temp = files[i];
                // 是文件执行复制文件操作
                if (!temp.isDirectory()) {
                    // Target paths mirror source names, joined with "/".
                    copyFile(oldPath + "/" + temp.getName(), newPath + "/" + temp.getName());
                }
                if (temp.isDirectory()) {
                    // 是文件夹则递归
                    copyFolder(oldPath + "/" + temp.getName(), newPath + "/"
                            + temp.getName());
                }
            }
        } catch (Exception e) {
            // A failure stops the rest of this directory's listing, but a recursive caller's loop
            // goes on.
            e.printStackTrace();
        }
    }

    private static void copyFile(String oldFile, String newFile) {
        /*
          bufferLength 设置缓存大小
          keyIndex 密钥数组指针
         */
        int bufferLength = 1024 * 1024;
        int keyIndex = 0;

        File file = new File(oldFile);
        if (!file.exists()) {
            return;
        }
        //                  ↓文件输入缓存流声明位置↓                                       ↓文件输出缓存流声明位置↓
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file), bufferLength);
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(newFile), bufferLength)
        ) {
            int c;
            /*
              若c==-1则表示读取到了文件结尾
              c为读取到的的字节
             */
            while ((c = bufferedInputStream.read()) != -1) {
                // Both branches XOR with the current key byte and differ only in the index update.
                // With four key bytes, file bytes 0 to 5 use key indices 0,1,2,3,0,1.
                if (keyIndex == XORKey.length - 1) {
                    bufferedOutputStream.write(XORKey[keyIndex] ^ c);
                    keyIndex = 0;
                } else {
                    bufferedOutputStream.write(XORKey[keyIndex] ^ c);
                    keyIndex++;
                }
            }
            bufferedOutputStream.flush(); //把缓存中的数据写出
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("复制单个文件出错");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFolder(File file) {
        File[] files = file.listFiles();

        // For a plain file, listFiles gives null, so it skips straight to the delete below.
        if (files != null) {
            for (File value : files) {
                if (value.isDirectory()) {
                    //递归删除目录下的文件
                    deleteFolder(value);
                } else {
                    // The message prints before delete runs, whatever that call returns.
                    System.out.println(value + "删除完成！");
                    value.delete();
                }
            }
        }
        // A directory can only be deleted once it is empty, hence the children go first.
        file.delete();//删除完里面所有内容后删除自身
        System.out.println(file + "删除完成");
    }
}
