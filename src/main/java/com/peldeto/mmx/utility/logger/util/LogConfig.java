package com.peldeto.mmx.utility.logger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldeto.mmx.utility.logger.logfileformatter.DefaultLogFileFormatter;
import com.peldeto.mmx.utility.logger.logfileformatter.LogFileFormatterInterface;
import com.peldeto.mmx.utility.logger.messageformatter.DefaultFormatter;
import com.peldeto.mmx.utility.logger.messageformatter.MessageFormatterInterface;

/**
 * Classe définissant le fonctionnement du Logger.
 * Gère le nombre de fichier logs stocker dans le cache ainsi que la temporalité de création de nouveau fichier log.
 */
public final class LogConfig
{
	private        Context                mContext;
	/**
	 * Lazily created without locking; the other settings are static and shared by every caller.
	 */
	private static LogConfig              sInstance;
	/**
	 * Whitespace is stripped only when the tag is set through setLogTag.
	 */
	private static String                 sLogTag             = "com.peldeto";
	private static boolean                logEnabled          = true;
	private static MessageFormatterInterface mMessageFormatter   = new DefaultFormatter();
	private static LogFileFormatterInterface mLogFileFormatter   = new DefaultLogFileFormatter();
	/**
	 * Most log files kept in the cache directory before the oldest is deleted.
	 */
	static private int                    fileCacheNbr        = 5;


	private LogConfig()
	{
	}

	public static LogConfig get()
	{
		if (sInstance == null)
			sInstance = new LogConfig();

		return sInstance;
	}

	public static String getLogTag()
	{
		return sLogTag;
	}


	/**
	 * Método utilizado para definir a tag de log das mensagens.
	 * Os espaços em branco são removidos da tag.
	 *
	 * @param sLogTag the tag to use while using logs
	 */
	public static void setLogTag(String sLogTag)
	{
		LogConfig.sLogTag = sLogTag.replaceAll("\\s","");
	}

	/**
	 * Método para definir a temporalidade da criação de logs.
	 * Define de quantos em quantos segundos um novo arquivo deve ser gerado,
	 * ou se os arquivos de logs vão ser gerados a cada abertura do app.
	 * <p>
	 * Para utilizar o método basta definir a {@link TemporalityEnum} dentro do parâmetro <b>temporality</b>.<br>
	 * Para escolher uma data fixa es preciso definir uma <b>logDate</b> para gerar um novo arquivo a cada <b>x</b> segundos.

	 * @param context of applciation
	 * @param temporality the enum defining how the logging fonctionnement related to time
	 * @param logDate Integer value defining the logging delay (in seconds)
	 * => default value is {@link TemporalityEnum#AT_LAUNCH_APP}
	 */
	public static void chooseTemporalityForCreatingLogFile(Context context,
	                                                       TemporalityEnum temporality,
	                                                       Integer ... logDate)
	{
		// With no logDate argument the delay stays 0, which stores AT_LAUNCH_APP whatever
		// temporality was passed.
		int delay = 0;
		int var_args_length = logDate.length;
		// At most one delay value is accepted; two or more throw an AssertionError.
		if(var_args_length > 1)
			throw new AssertionError();
		else if(var_args_length > 0)
			delay = logDate[0];

		// Preference file and keys must match those read back by LogToFileManager.
		SharedPreferences preferences = context.getSharedPreferences("LOGGER_PREFS",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();

		// Stored in seconds; the reader multiplies by 1000, so 60 becomes 60000 ms.
		edit.putInt("DATE",delay);
		edit.putString("TEMPORALITY_ENUM",
				delay==0 ? TemporalityEnum.AT_LAUNCH_APP.name() : temporality.name());
		// apply writes asynchronously, so the value is read only when the file manager is first
		// created.
		edit.apply();
	}

	public static boolean isLogEnabled()
	{
		return LogConfig.logEnabled;
	}

	public static void setLogEnabled(boolean logEnabled)
	{
		LogConfig.logEnabled = logEnabled;
	}

	public static MessageFormatterInterface getMessageFormatter()
	{
		return mMessageFormatter;
	}

	public static void setMessageFormatter(MessageFormatterInterface mMessageFormatter)
	{
		LogConfig.mMessageFormatter = mMessageFormatter;
	}

	public static LogFileFormatterInterface getLogFileFormatter()
	{
		return mLogFileFormatter;
	}

	public static void setLogFileFormatter(LogFileFormatterInterface mLogFileFormatter)
	{
		LogConfig.mLogFileFormatter = mLogFileFormatter;
	}

	public static int getFileCacheNbr()
	{
		return fileCacheNbr;
	}

	public static void setFileCacheNbr(int fileCacheNbr)
	{
		LogConfig.fileCacheNbr = fileCacheNbr;
	}

	public Context getContext()
	{
		return mContext;
	}

	public void setContext(Context mContext)
	{
		this.mContext = mContext;
	}

}
