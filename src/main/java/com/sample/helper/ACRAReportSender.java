/*
 * Writes each crash report to its own text file in one directory. The directory comes from the
 * constructor and is not created here, so it must already exist. Any I/O failure is rethrown as a
 * ReportSenderException that names the directory.
 */
package com.sample.helper;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Writes each crash report as one text file into the given directory: the app info text first,
 * then every report field as "FIELD = value".
 */
public class ACRAReportSender implements ReportSender
{
	private final String mAppInfoText;
	private final String mReportPath;

	public ACRAReportSender( String app_info_text, String report_path )
	{
		this.mAppInfoText = app_info_text;
		this.mReportPath = report_path;
	}

	@Override
	public void send( CrashReportData report ) throws ReportSenderException
	{
		try {
			// createTempFile creates a file under a name that did not exist before, so two reports
			// never share a file. It throws IOException when the directory is missing.
			File file = File.createTempFile( "crash_report_", ".txt", new File( mReportPath ) );
			// Try-with-resources closes the stream even when a write fails, before the catch below
			// wraps the error.
			try ( Writer writer = new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" ) ) {
				writer.write( mAppInfoText + "\n" );
				for ( Map.Entry< ReportField, String > entry : report.entrySet() ) {
					writer.write( entry.getKey() + " = " + entry.getValue() + "\n" );
				}
			}
		} catch ( IOException e ) {
			throw new ReportSenderException( "crash report not written to " + mReportPath, e );
		}
	}
}
