/*
 * Measures the time between Start and Stop with System.nanoTime and reports it in nanoseconds,
 * microseconds or milliseconds. The getters return the interval recorded by the last Stop, and 0
 * before any Stop.
 */
package com.sample.helper;

import java.text.DecimalFormat;

public class PerfTimer
{
	private long m_StartNanoTime;
	private long m_StopNanoTime;
	private long m_NanoTime;
	public PerfTimer(){
	}
	public void Start(){
		m_StartNanoTime = System.nanoTime();
	}
	public void Stop(){
		m_StopNanoTime = System.nanoTime();
		m_NanoTime = m_StopNanoTime - m_StartNanoTime;
	}
	public float GetMilliSec_float(){
		// The value passes through whole microseconds first, so smaller parts are dropped; for
		// example, 1,234,567 ns becomes 1234 µs, which becomes 1.234 ms.
		return (float)GetMicroSec_long() / 1000;
	}
	public long GetMicroSec_long(){
		return m_NanoTime / 1000;
	}
	public long GetNanoSec_long(){
		return m_NanoTime;
	}
	public String string_ms_2dp(){
		String str;
		String display_format="0.00";
		DecimalFormat df = new DecimalFormat(display_format);
		str = df.format(GetMilliSec_float());
		return str;
	}
	public String string_ms_3dp(){
		String str;
		String display_format="0.000";
		DecimalFormat df = new DecimalFormat(display_format);
		str = df.format(GetMilliSec_float());
		return str;
	}
}
