package com.peldeto.mmx.utility.logger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogToFileManager
{
	private static LogToFileManager mInstance                 = null;
	public static final  String                 APP_NAME                  = "logger";
	public static final  String                 LOG_FILE_DIR              = "logs";
	public static final  String                 LOG_FILE_EXTENSION        = ".txt";
	String curentLogFile                                                     = null;
	FileWriter fileWriter                                                                      = null;
	Context mContext;
	CopyOnWriteArrayList<String> mFilesList                                = new CopyOnWriteArrayList<>();

	private SharedPreferences preferences;
	private int                 deltaTime;
	private TemporalityEnum temporalityEnum;
	private long                creationTime;

	/**
	 * With a null context, preferences and the cache directory are unavailable, so creating the
	 * file path fails on mContext.
	 */
	private LogToFileManager(Context context)
	{
		mContext = context;
		if (context == null)
		{
			createNewLogFilePath();
			createNewFileOrOpenFile();
		}
		else
		{
			preferences = context.getSharedPreferences("LOGGER_PREFS",
					Context.MODE_PRIVATE);
			deltaTime = 1000 * preferences.getInt("DATE",
					0);
			temporalityEnum = TemporalityEnum.toMyEnum(preferences.getString(
					"TEMPORALITY_ENUM",
					TemporalityEnum.AT_LAUNCH_APP.name()));
			String fileName = preferences.getString("FILE_NAME",
					null);
			creationTime = preferences.getLong("DATE_CREATION_FILE",
					-1);
			// A new file is started at every launch, for a zero delay, or when no creation time
			// was ever saved (-1).
			if (temporalityEnum == TemporalityEnum.AT_LAUNCH_APP
					|| deltaTime == 0
					|| creationTime == -1)
			{
				createNewLogFilePath();
				createNewFileOrOpenFile();
			}
			//compare current time and expected creation file time.
			else if (System.currentTimeMillis() > creationTime + deltaTime)
			{
				createNewLogFilePath();
				createNewFileOrOpenFile();
			}
			//reuse the previous log file
			else
			{
				// Within the delay the previous file is reopened in append mode, keeping its
				// content.
				exportOldLogFiles();
				curentLogFile = fileName;
				createNewFileOrOpenFile();
			}

		}
	}

	/**
	 * The context is only used on the first call; later calls return the existing instance.
	 */
	protected static LogToFileManager get(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new LogToFileManager(context);
		}
		return mInstance;
	}

	public String getCurrentLogFileURI()
	{
		return curentLogFile;
	}

	public String getCurrentLogFileName()
	{
		if (curentLogFile != null)
		{
			// Returns the last path segment, e.g. "/cache/logs/logger_a.txt" gives "logger_a.txt".
			String[] strings = curentLogFile.split("/");
			return strings[strings.length - 1];
		}

		return null;
	}

	public List<String> getAllLogFilesName()
	{
		List<String> list = new ArrayList<>();
		if (mFilesList == null || mFilesList.isEmpty())
			return list;
		for (String path : mFilesList)
		{
			String[] stringstab = path.split("/");
			list.add(stringstab[stringstab.length - 1]);
		}
		return list;
	}

	public List<String> getFilesList()
	{
		return mFilesList;
	}


	/**
	 * add the newly created file in the list of the files
	 * We keep only the number of files defined by {@link LogConfig#getFileCacheNbr()}
	 * If the number of files is reached we delete the oldest file.
	 *
	 * @param newFilePath path of the new log file
	 */
	private void addNewFile(String newFilePath)
	{
		if (TextUtils.isEmpty(newFilePath))
			return;

		// The list is kept oldest first, so index 0 is the file removed once the cache limit is
		// reached.
		if (mFilesList.size() < LogConfig.getFileCacheNbr())
			mFilesList.add(newFilePath);
		else
		{
			String oldestFile = mFilesList.get(0);
			new File(oldestFile).delete();
			mFilesList.remove(0);
			mFilesList.add(newFilePath);
		}
	}


	protected void writeLogToFile(int logLevel,
	                              String tag,
	                              String message)
	{
		// Only the fixed-date mode rolls over while running; otherwise one file is used until the
		// next start.
		if (temporalityEnum == TemporalityEnum.AT_FIXED_DATE)
		{
			if (System.currentTimeMillis() > creationTime + deltaTime)
			{
				if (fileWriter != null)
				{
					try
					{
						fileWriter.close();
					}
					catch (IOException e)
					{
						Logger.get()
								.e(getClass(),
										LogConfig.getLogTag(),
										"exportLogsInCache",
										"A error occurred while closing the log File =>",
										e);
					}
					fileWriter = null;
				}
				createNewLogFilePath();
				createNewFileOrOpenFile();
			}
		}
		if (fileWriter == null)
			return;
		String logFileMessage = null;
		try
		{
			logFileMessage = LogConfig.getLogFileFormatter().formatMessage(logLevel,
					tag,
					message);
			// If the file could not be opened, fileWriter is null and the method has already
			// returned above.
			fileWriter.append(logFileMessage);
			fileWriter.append("\n");
			// Flushing after each message keeps the file current if the process is killed.
			fileWriter.flush();

		}
		catch (IOException e)
		{
			Logger.get()
					.e(getClass(),
							LogConfig.getLogTag(),
							"exportLogsInCache",
							"A error occurred while writing the log File =>",
							e);
		}
	}

	private void createNewFileOrOpenFile()
	{
		try
		{
			File logFile = new File(curentLogFile);
			if (!logFile.exists())
				logFile.createNewFile();
			fileWriter = new FileWriter(logFile, true);

		}
		catch (IOException e)
		{
			Logger.get()
					.e(getClass(),
							LogConfig.getLogTag(),
							"exportLogsInCache",
							"A error occurred while writing the log File =>",
							e);
		}
	}

	/**
	 * This method creates a new file to log messages
	 */
	private void createNewLogFilePath()
	{
		//collects the existing log files of the data/cache directory
		String logPath = exportOldLogFiles();
		File logFile = new File(logPath,
				APP_NAME + "_" + new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss-SSS",
						Locale.getDefault()).format(new Date()) + LOG_FILE_EXTENSION);

		//we updates the last creation file date, and the log file path
		SharedPreferences.Editor edit = preferences.edit();
		// The creation time is saved so the next start can decide whether to reuse this file.
		edit.putLong("DATE_CREATION_FILE",
				System.currentTimeMillis());
		creationTime = System.currentTimeMillis();

		curentLogFile = logFile.getPath();
		edit.putString("FILE_NAME",
				curentLogFile);
		edit.apply();
		// Registered after the directory scan, so the new file is placed last as the newest.
		addNewFile(curentLogFile);
	}

	/**
	 * this method is used to create directory in data/cache of the device to store logs.<br>
	 * it return the created directory path
	 *
	 * @return created directory path
	 */
	private String exportOldLogFiles()
	{
		File localDir = new File(mContext.getCacheDir(),
				LOG_FILE_DIR);
		if (!localDir.exists())
			localDir.mkdir();

		// listFiles returns null if the directory cannot be read, and sorting then fails.
		File[] files = localDir.listFiles();

		//we sort files by lastModified date . The older is the first element of files array
		Arrays.sort(files,
				new Comparator<File>()
				{
					public int compare(File f1,
					                   File f2)
					{
						return Long.compare(f1.lastModified(),
								f2.lastModified());
					}
				});

		// The list is rebuilt only when the count differs, keeping only names that start with
		// APP_NAME, oldest first.
		if (files.length != mFilesList.size())
		{
			mFilesList = new CopyOnWriteArrayList<>();

			for (File file : files)
				if (file.getName().startsWith(APP_NAME))
					mFilesList.add(file.getPath());
		}
		return localDir.getPath();
	}
}
