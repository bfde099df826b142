/*
 * Packs a file or directory tree into a zip archive and unpacks an archive next to itself. The zip
 * overloads that take a target name open the output stream, use the last path segment as the root
 * entry name and pass it to the recursive zip, which writes one entry per file or directory. unZip
 * walks the entries in order and skips any whose canonical path leaves the target directory.
 */
package com.zl.mb.tools.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * @Description zip压缩与解压
 * */
public class ZipTool{

	/**
	 * @param zipFileName 目标zip文件
	 * @param inputFileName 要压缩的文件
	 * */
	public static void zip(String zipFileName, String inputFileName) throws Exception {
		  zip(zipFileName,new File(inputFileName));
	}
	
	/**
	 * @param zipFileName 目标zip文件
	 * @param inputFile 要压缩的文件
	 * */
	public static void zip(String zipFileName, File inputFile) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
		String filePath=inputFile.getPath();
		// Keeps the text after the last separator, so /tmp/a/docs becomes docs; with no separator
		// lastIndexOf gives -1 and the whole path is kept.
		String base = filePath.substring(filePath.lastIndexOf(File.separator)+1, filePath.length()); // 相对路径（文件名称）
		try {
			zip(out, inputFile, base);
		} finally {
			out.close();
		}
	}
	
	/**
	 * @param out 输出流
	 * @param f 需要压缩的文件
	 * @param base 压缩的文件名称
	 * */
	public static void zip(ZipOutputStream out, File f, String base) throws Exception {
		if (!f.isDirectory()) {
			out.putNextEntry(new ZipEntry(base));
			FileInputStream input = new FileInputStream(f);
			try {
				int value=0;
				while((value=input.read())!=-1){
					out.write(value);
				}
			} finally {
				input.close();
			}
		} else {
			File[] files = f.listFiles();
			out.putNextEntry(new ZipEntry(base + File.separator));
			// Children get the parent name plus a separator as prefix, so readme.txt under docs
			// becomes docs/readme.txt; an empty base leaves child names bare.
			String s = base.length()==0?"":base + File.separator;
			for (int i = 0; i < files.length; i++) {
				zip(out, files[i], s + files[i].getName());
			}
		}
	}
	
	/**
	 * 执行解压，解压到zip文件所在目录
	 * @param zipPath 解压文件路径[D:/aaa/bb.zip]
	 * */
	public static void unZip(String zipPath) throws Exception{
		final int buffer = 2048;
		try {
			// Keeps everything up to and including the last forward slash, so D:/aaa/bb.zip gives
			// D:/aaa/; with no slash it is empty and resolves to the working directory.
			String Path = zipPath.substring(0, zipPath.lastIndexOf("/") + 1);
			// 目标目录，用于阻止条目写到目录之外
			String baseDirPath = new File(Path).getCanonicalPath();
			// The trailing separator stops a sibling such as /data/out2 from passing the prefix
			// test for /data/out.
			String basePrefix = baseDirPath.endsWith(File.separator) ? baseDirPath : baseDirPath + File.separator;
			FileInputStream fis = new FileInputStream(zipPath);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				int count;
				byte data[] = new byte[buffer];
				String temp = entry.getName();
				System.out.println(Path+temp);
				String path = Path+temp;
				int slashIndex = path.lastIndexOf("/");
				String isfileString = path.substring(slashIndex + 1, path.length());
				File f = new File(path);
				String canonicalPath = f.getCanonicalPath();
				if (!canonicalPath.equals(baseDirPath) && !canonicalPath.startsWith(basePrefix)) {
					continue;
				}
				// Empty text after the last slash means the entry name ends in a slash and stands
				// for a directory.
				if (isfileString.equals("")) {
					if (!f.exists()) {
						f.mkdirs();
					}
				} else {
					if (f.exists()) {
						f.delete();
					}
					// An entry may come without entries for its parent folders.
					f.getAbsoluteFile().getParentFile().mkdirs();
					f.createNewFile();
					FileOutputStream fos = new FileOutputStream(f);
					BufferedOutputStream bos = new BufferedOutputStream(fos, buffer);
					while ((count = zis.read(data, 0, buffer)) != -1) {
						bos.write(data, 0, count);
					}
					bos.flush();
					bos.close();
				}
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
