/*
 * Turns a sampled waveform into detected peaks and valleys, beat-to-beat intervals, their mean,
 * spread and count, a signal-quality score and an IHB flag, then grades the intervals for AF.
 * AFDiagnosis reads a persisted counter and AF flag, runs PrepareRR, which fills the lists and
 * statistics held in fields, and then passes the denoised interval list to AFAnalysis. The 0–3
 * grade steps the counter, and the counter, AF flag and IHB flag are written back to
 * SharedPreferences. PrepareRR must run before the public lists or statistics are read, because it
 * clears and rebuilds them on each call.
 */
package com.velveria.pclinklibrary.af;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RRAnalysis {

	/**
	 * One BPWave per input sample, in input order; the point and interval lists below refer to
	 * positions in this list.
	 */
	public List<BPWave> BPWaveArray;
	/**
	 * Peaks and valleys in the order they were detected; each location is an index into
	 * BPWaveArray.
	 */
	private List<RRPoint> RRLocationArray;
	/**
	 * Copy of RRLocationArray from which peak/valley pairs with out-of-proportion amplitude have
	 * been removed.
	 */
	private List<RRPoint> RRLocationArray_Denoise;
	/**
	 * One entry per gap found in the sequence numbers, with the number of samples counted as lost.
	 */
	private List<LossPoint> DataLossArray;
	/**
	 * Distances between consecutive peaks of RRLocationArray_Denoise, divided by SAMPLE_RATE.
	 */
	private List<RRInterval> RRIntervalArray;
	/**
	 * RRIntervalArray after over-long intervals are dropped and short neighbours merged; this is
	 * the list graded by AFAnalysis.
	 */
	public List<RRInterval> RRIntervalArray_Denoise;

	/**
	 * Set by PrepareRR; after it returns they describe the denoised interval list.
	 */
	public int rrCount;
	public double rrStd;
	public double rrMean;
	private int isAF;
	private boolean isIHB;
	/**
	 * Only ever 0.95, 0.85 or 0.7, chosen from interval count, loss rate and irregular count.
	 */
	public double signalQuality;

	/**
	 * Divisor that turns a distance in samples into an interval value; 96 samples give 0.75.
	 */
	private final int SAMPLE_RATE = 128;

	private Context context;
	private String shared_preference_name;

	/**
	 * Preference values are all stored as strings; the counter is written from a double, so it
	 * reads back as text such as "1.0", which Double.valueOf accepts.
	 */
	public final static String AF_PROB_ACC = "AF_PROB_ACC";
	public final static String DEFAULT_AF_PROB_ACC = "0";
	public final static String IS_AF = "IS_AF";
	public final static String DEFAULT_IS_AF= "0";
	public final static String PPIS_IHB = "PPIS_IHB";
	public final static String DEFAULT_PPIS_IHB= "0";


	/**
	 * The context and file name are kept for the SharedPreferences helpers; the analysis itself
	 * does not use them.
	 */
	public RRAnalysis(Context context, String shared_preference_name) {
		this.context = context;
		this.shared_preference_name = shared_preference_name;
	}

	/**
	 * The three lists are read in parallel by index, and ppgSN decides how many samples are taken.
	 */
	public void PrepareRR(List<Integer> ppgSN, List<Integer> ppgActiveFlag,
			List<Integer> ppgWave) {

		// The first call creates the lists, and later calls clear the same objects, so a caller
		// holding RRIntervalArray_Denoise sees the new contents.
		if (BPWaveArray == null){
			BPWaveArray = new ArrayList<>();
			RRLocationArray = new ArrayList<>();
			RRLocationArray_Denoise = new ArrayList<>();
			DataLossArray = new ArrayList<>();
			RRIntervalArray = new ArrayList<>();
			RRIntervalArray_Denoise = new ArrayList<>();
		}
		else{
			BPWaveArray.clear();
			RRLocationArray.clear();
			RRLocationArray_Denoise.clear();
			DataLossArray.clear();
			RRIntervalArray.clear();
			RRIntervalArray_Denoise.clear();
		}


		readBPWave(BPWaveArray, ppgSN, ppgActiveFlag, ppgWave);
		
		int totalLossCount = 0;
		double lossrate;
		// When 1, a peak found by the first-flagged-sample branch is recorded; recording a peak
		// sets it to 0, and recording a valley sets it back to 1.
		int searchPeak = 1;//search peak first
		rrCount = 0;
		if (BPWaveArray.size()==0) return;

		// The loop stops 13 samples short of the end so that the 13-sample check windows that
		// start 6 before a candidate stay inside the list.
		// Each branch below looks back from i; a candidate whose look-back would start before the
		// first sample is skipped.
		for (int i = 6; i < BPWaveArray.size() - 13; i++) {
			// Only samples whose extreme flag is 1 can start a search.
			if (BPWaveArray.get(i).getIsExtreme() == 1) {
				
				// First flagged sample after an unflagged one: the higher of the samples 6 and 5
				// back becomes the peak candidate, and ties go to the one 6 back.
				if (BPWaveArray.get(i - 1).getIsExtreme() == 0) {//function A
					BPWave bpWave;
					BPWave beforeBPWave = BPWaveArray.get(i - 6);
					BPWave nextBPWave = BPWaveArray.get(i - 5);

					int indexStart;//the start position of check 
					int max;//check spot value is max 
					if (beforeBPWave.getValue() >= nextBPWave.getValue()) {
						indexStart = i - 6;
						max = beforeBPWave.getValue();
					} else {
						indexStart = i - 5;
						max = nextBPWave.getValue();
					}
					if (indexStart < 6) {
						continue;
					}
					
					int localMax = max;//largest value around the check spot
					int maxLeft = max;//check spot value is max left
					int maxRight = max;//check spot value is max right

					// The window runs from indexStart-6 to indexStart+6, so localMax is its
					// highest value. Despite their names, maxLeft is the lowest of the 6 samples
					// before the candidate, and maxRight is the lowest of the candidate and the 6
					// after it.
					for (int k = 0; k < 13; k++) {
						bpWave = BPWaveArray.get(indexStart - 6 + k);
						localMax = processBigForBPWaveArray(bpWave, localMax);
						
						if (k < 6) {
							maxLeft = processLessForBPWaveArray(bpWave, maxLeft);
						} else {
							maxRight = processLessForBPWaveArray(bpWave, maxRight);
						}
					}					
					
					// The candidate must be the window maximum and strictly above the lowest
					// sample on each side; with a left low of 40, a centre of 90 and a right low
					// of 50 it passes. The single & evaluates every operand, but none has side
					// effects.
					if ((max > maxLeft) & (max == localMax) & (max > maxRight)) {							
						if (searchPeak == 1){
								
							RRPoint rrLocation = new RRPoint(indexStart, max,true);
							RRLocationArray.add(rrLocation);
							// Together with the loop's own increment, the next candidate is at
							// least 9 samples further on.
							i += 8;
							searchPeak = 0;
						}
					} else { // function B
						// If the peak test fails, the lower of the two samples just before i is
						// tried as a valley; on a tie the one 2 back is used.
						int min;
						BPWave befor2BPWave = BPWaveArray.get(i - 2);
						BPWave beforeBPWave1 = BPWaveArray.get(i - 1);

						if (befor2BPWave.getValue() > beforeBPWave1.getValue()) {
							min = beforeBPWave1.getValue();
							indexStart = i - 1;
						} else {
							min = befor2BPWave.getValue();
							indexStart = i - 2;
						}

						// Valleys are recorded whatever searchPeak holds.
						if (indexStart >= 6 && isValley(13, indexStart, 6, min, min, min)) {
							RRPoint rrLocation = new RRPoint(indexStart, min,false);
							RRLocationArray.add(rrLocation);
							i = i + 8;
							searchPeak = 1;// search peak next
						}
					}
				} else {
					// The look-back below reaches i-12, so smaller i is skipped.
					if (i < 12) {
						continue;
					}
					BPWave bpWave;
					BPWave bpWave2 = BPWaveArray.get(i - 5);
					int max = bpWave2.getValue();//check spot value is max 
					int indexMax = i - 5;

					// The highest of samples i-5 down to i-12 becomes the candidate; because the
					// comparison is strict, a tie keeps the one nearest i.
					for (int j = 0; j < 8; j++) {
						bpWave = BPWaveArray.get(i - 5 - j);
						if (max < bpWave.getValue()) {
							max = bpWave.getValue();
							indexMax = i - 5 - j;
						}
					}

					int indexStart = indexMax;//the start position of check 
					if (indexStart < 6) {
						continue;
					}
					int localMax = max;//largest value around the check spot
					int maxLeft = max;//check spot value is max left
					int maxRight = max;//check spot value is max right

					for (int k = 0; k < 13; k++) {
						bpWave = BPWaveArray.get(indexStart - 6 + k);
						localMax = processBigForBPWaveArray(bpWave, localMax);

						if (k < 6) {
							maxLeft = processLessForBPWaveArray(bpWave, maxLeft);
						} else {
							maxRight = processLessForBPWaveArray(bpWave, maxRight);
						}
					}
					
					// Same window test as the first branch, but a passing peak is recorded even
					// when searchPeak is 0.
					if ((max > maxLeft) & (max > maxRight) & (max == localMax)) {						
						
						List<Object> rst = new ArrayList<>();
						processIsExtreme(indexStart, max, true, BPWaveArray.get(i), i, rst);
						// processIsExtreme returns the index of the first sample past the run of
						// flagged samples, and the loop's increment then moves one beyond it.
						i = (int) rst.get(0);
						bpWave = (BPWave) rst.get(1);
						searchPeak = 0;
					} else { // function D
						bpWave2 = BPWaveArray.get(i - 1);
						int min = bpWave2.getValue();
						int indexMin = i - 1;

						// Lowest of samples i-1 down to i-8; a tie keeps the one nearest i.
						for (int j = 0; j < 8; j++) {
							bpWave = BPWaveArray.get(i - 1 - j);
							if (min > bpWave.getValue()) {
								min = bpWave.getValue();
								indexMin = i - 1 - j;
							}
						}				
						
						indexStart = indexMin;
						
						if (indexStart >= 6 && isValley(13, indexStart, 6, min, min, min)) {
							List<Object> rst = new ArrayList<>();
							processIsExtreme(indexStart, min, false, BPWaveArray.get(i), i, rst);
							i = (int) rst.get(0);
							bpWave = (BPWave) rst.get(1);
							searchPeak = 1;// search peak next
						}
					}
				}
			}
		}

		// Sequence numbers are compared between samples two apart, so a step of 1 means nothing
		// was lost. The bound keeps i*2+2 inside the list: with 10 samples, i runs 0..3 and
		// reaches index 8.
		for (int i = 0; i < BPWaveArray.size() / 2 - 1; i++) {//calculate lossrate
			BPWave ppgWave1 = BPWaveArray.get(i * 2);
			BPWave ppgWave2 = BPWaveArray.get(i * 2 + 1);
			BPWave ppgWave3 = BPWaveArray.get(i * 2 + 2);

			// Adding 128 and masking with 0x7F takes the difference modulo 128, so a wrap from 127
			// to 0 still counts as one step.
			if (((ppgWave3.getSN() - ppgWave1.getSN() + 128) & 0x7F) > 1) {
				// Each missing step counts as two samples; from 126 to 2 the difference is 4, so
				// (4-1)*2 = 6 samples are counted as lost.
				int lossCount = ((ppgWave3.getSN() - ppgWave1.getSN() - 1 + 128)&0x7F)*2;
				LossPoint lossPoint = new LossPoint(i * 2, lossCount);
				DataLossArray.add(lossPoint);
				totalLossCount+=lossPoint.getCount();
			}
			if (ppgWave1.getIsExtreme() == -1) {
			} else if (ppgWave1.getIsExtreme() == 1) {
			} else {
			}
		}
		// Fraction of samples not counted as lost; it is only used to pick signalQuality.
		lossrate = 1 - (double)totalLossCount /(BPWaveArray.size());
		
		if (RRLocationArray.size() > 0) {	
			RRLocationArray_Denoise.addAll(RRLocationArray);	
			
			int state = 0;
			int[] peak = new int[2];
			int[] valley = new int[2];
			int[] indexMax = new int[2];
			int[] indexMin = new int[2];
			// A state machine looks for valley, peak, valley, peak, and then compares the two
			// amplitudes (each peak minus the valley before it). Points that come before the first
			// valley are ignored.
			for (int k =0; k< RRLocationArray_Denoise.size();k++)
			{
				RRPoint rrLocation = RRLocationArray_Denoise.get(k);
				switch(state)
				{
					case 0:{
						if (!rrLocation.getIsPeak())
						{
							valley[0] = rrLocation.getValue();
							indexMin[0] = k;
							state = 1;
						}
					}
					break;
					case 1:{
						if (rrLocation.getIsPeak())
						{
							peak[0] = rrLocation.getValue();
							indexMax[0] = k;
							state = 2;
						}
					}
					break;						
					case 2:{
						if (!rrLocation.getIsPeak())
						{
							valley[1] = rrLocation.getValue();
							indexMin[1] = k;
							state = 3;
						}
					}
					break;
					case 3:{
						if (rrLocation.getIsPeak())
						{
							peak[1] = rrLocation.getValue();							
							// The second pair is more than three times the first, so the first
							// pair is dropped; with 100-90 against 160-100, 60 exceeds 30.
							if (peak[1]-valley[1]>3*(peak[0]-valley[0]))
							{								
								// The peak comes after its valley, so the higher index is removed
								// first and the lower index stays valid. Every later element then
								// shifts down by 2, which is why the stored indexes and k are
								// reduced by 2.
								RRLocationArray_Denoise.remove(indexMax[0]);
								RRLocationArray_Denoise.remove(indexMin[0]);	
								peak[0] = peak[1];
								indexMax[0] = k - 2;	
								valley[0] = valley[1];
								indexMin[0] = indexMin[1] - 2;
								k -= 2;								
							}
							else if (peak[0]-valley[0]>3*(peak[1]-valley[1]))
							{
								
								// The first pair dominates, so the second peak and its valley are
								// removed, again higher index first.
								RRLocationArray_Denoise.remove(k);
								RRLocationArray_Denoise.remove(indexMin[1]);
								k -= 2;
							}
							else
							{
								peak[0] = peak[1];
								indexMax[0] = k;
								valley[0] = valley[1];
								indexMin[0] = indexMin[1];
							}
							// Either way the next comparison pairs the surviving pair with the
							// next valley and peak.
							state = 2;
						}
					}
					break;
				}
			}
			
			// Detected locations are at least 6, so 0 can mean that no peak has been seen yet.
			int rrStartIndex = 0;
			for (int i = 0; i < RRLocationArray_Denoise.size(); i++) {
				RRPoint rrLocation = RRLocationArray_Denoise.get(i);
				if (rrLocation.getIsPeak()) {
					if (rrStartIndex > 0) {
						// The value is the distance divided by SAMPLE_RATE; peaks at 200 and 296
						// give 0.75.
						RRInterval rrInterval = new RRInterval((double) (rrLocation.getLocation() - rrStartIndex)/ SAMPLE_RATE, 
								rrLocation.getLocation() - rrStartIndex,rrLocation.getLocation(),rrLocation.getLocation());
						RRIntervalArray.add(rrInterval);
					}
					rrStartIndex = rrLocation.getLocation();
				}
			}			
		}

		List<Double> rr = new ArrayList<>();	
		
		int irregularCount = 0;
		if (RRIntervalArray.size() > 0) {
			double lastRR = 0;

			for (int i = 0; i < RRIntervalArray.size(); i++) {
				RRInterval rrInterval = RRIntervalArray.get(i);

				// An interval is kept when it is the first one or lies strictly between 0.4 and
				// 1.8 times the previous raw interval, whether or not that one was kept. With a
				// previous interval of 0.8, the range is 0.32 to 1.44.
				if ((lastRR == 0)
						|| (((rrInterval.getValue() < lastRR * 1.8) && (rrInterval.getValue() > lastRR * 0.4))))
					rr.add(rrInterval.getValue());
			
				// Intervals outside that range count as irregular; one exactly on a bound is
				// neither kept nor counted.
				if ((lastRR > 0)	&& ((rrInterval.getValue() > lastRR * 1.8) || (rrInterval.getValue() < lastRR * 0.4)))
					irregularCount++;
				lastRR = rrInterval.getValue();
			}
		}
		
		if (rr.size()>1){
		// A first interval more than 1.5 times the second is dropped and counted as irregular.
		if (rr.get(0) > rr.get(1)*1.5){
				rr.remove(0);
				irregularCount++;
			}		
		
		// This mean is the reference for the denoising pass below.
		rrStd = standardDeviation(rr);
		rrMean = average(rr);				
		}		
		rrCount = rr.size();
		
		// The list holds the same interval objects as RRIntervalArray, so the merge below also
		// changes entries seen through RRIntervalArray.
		RRIntervalArray_Denoise.addAll(RRIntervalArray);
		
		RRInterval rrInterval1;
		RRInterval rrInterval2;
		if (RRIntervalArray_Denoise.size()>0)
		{
			int i=0;
			while (i<RRIntervalArray_Denoise.size()-1)
			{
				rrInterval1 = RRIntervalArray_Denoise.get(i);
				rrInterval2 = RRIntervalArray_Denoise.get(i+1);
				// An interval over 1.8 times the mean is removed; the i-- cancels the i++ so the
				// element that moves into slot i is checked next.
				if (rrInterval1.getValue()>rrMean*1.8)
				{
					RRIntervalArray_Denoise.remove(i);
					i--;
				}
				else if (rrInterval1.getValue()+rrInterval2.getValue()<rrMean*1.1)
				{
					// Two neighbours whose sum is under 1.1 times the mean are merged into the
					// second; with a mean of 0.8, 0.3 and 0.5 become 0.8. The i++ then moves past
					// the merged interval.
					rrInterval2.setValue(rrInterval1.getValue()+rrInterval2.getValue());
					rrInterval2.setInterval(rrInterval1.getInterval()+rrInterval2.getInterval());
					RRIntervalArray_Denoise.remove(i);
				}
				
				i++;
			}
			// The loop stops before the last interval, so only the 1.8 times bound is applied to
			// it here.
			if (RRIntervalArray_Denoise.size()>0){
			if (RRIntervalArray_Denoise.get(RRIntervalArray_Denoise.size()-1).getValue()>rrMean*1.8)
				RRIntervalArray_Denoise.remove(RRIntervalArray_Denoise.size()-1);
			}
		}

		rr.clear();
		for(int i=0;i< RRIntervalArray_Denoise.size();i++)
			rr.add(RRIntervalArray_Denoise.get(i).getValue());			
		// The final count and statistics come from the denoised list.
		rrCount = rr.size();
		if (rrCount>0)
		{
			rrStd = standardDeviation(rr);
			rrMean = average(rr);
		}
		
		// Both better tiers need at least 11 intervals; the loss-rate and irregular-count limits
		// then pick 0.95 or 0.85.
		if ((rrCount>=11)&(lossrate>0.9)&(irregularCount<=2))
			signalQuality = 0.95;
		else if ((rrCount>=11)&(lossrate>0.85)&(irregularCount<=1))
			signalQuality = 0.85;
		else 
			signalQuality = 0.7;

		// IHBAnalysis uses rrMean, which has just been recomputed from the same list.
		if (rrCount > 1) {
			isIHB = IHBAnalysis(rr);
		}
	}
	
	/**
	 * Returns 3 when fewer than 11 intervals are given, and otherwise 0, 1 or 2 from four features
	 * of the last 11, 15, 19 or 23 intervals.
	 */
	public int AFAnalysis(List<RRInterval> RRIntervalArray) {
		List<Double> rr = new ArrayList<>();
		List<Double> diffVec = new ArrayList<>();
		int rrIndex = RRIntervalArray.size();
		int signalLen;
		int stateAF = 0;

		double t1, t2, t3, t4, t5, t6, t7, t8, t9, srr, scr,
		irrmInter, crv, diffVar, disVar, slopCoVar, slopCoValVari;

		// not enough RR intervals for an analysis
		if (rrIndex < 11) {
			return 3;
		}

		// window length and thresholds depend on the number of intervals
		if (rrIndex < 15) {
			signalLen = 11;
			t1 = 0.075;
			t2 = 0.099;
			t3 = 0.084;
			t4 = 18.0;
			t5 = 0.015;
			t6 = 1.5;
			t7 = 0.032;
			t8 = 2.0;
			t9 = 0.0748;
		} else if (rrIndex < 19) {
			signalLen = 15;
			t1 = 0.077;
			t2 = 0.11;
			t3 = 0.104;
			t4 = 13.2;
			t5 = 0.021;
			t6 = 1.9;
			t7 = 0.035;
			t8 = 3.0;
			t9 = 0.051000000000000004;
		} else if (rrIndex < 23) {
			signalLen = 19;
			t1 = 0.078;
			t2 = 0.122;
			t3 = 0.114;
			t4 = 10.3;
			t5 = 0.029;
			t6 = 2.0;
			t7 = 0.038;
			t8 = 3.4;
			t9 = 0.0442;
		} else {
			signalLen = 23;
			t1 = 0.078;
			t2 = 0.123;
			t3 = 0.122;
			t4 = 8.6;
			t5 = 0.032;
			t6 = 2.3;
			t7 = 0.041;
			t8 = 4.0;
			t9 = 0.0408;
		}

		// Only the most recent signalLen intervals are used; with 17 intervals the window is 15
		// long and covers positions 2 to 16.
		int lastRR = rrIndex - signalLen;
		
		for (int i = lastRR; i < rrIndex; i++) {
			RRInterval aRRInterval = RRIntervalArray.get(i);
			rr.add(aRRInterval.getValue());
		}
		int valueCount = 0;

		for (int i = 0; i < signalLen-1; i++) {
			diffVec.add(rr.get(i + 1) - rr.get(i));
		}
		diffVar = standardDeviation(diffVec);
		srr = average(rr);
		// Spread of successive differences relative to the window mean.
		disVar = diffVar / srr;
		
		List<RRInterval> rrDataList = new ArrayList<>();
		List<RRInterval> rrGroup1 = new ArrayList<>();
		for (int i = 0; i < rr.size(); i++) {
			// Each entry carries its window position, and the getIndex values read after sorting
			// are used as positions in this list.
			rrDataList.add(new RRInterval(rr.get(i),0,i,0));
		}
		// sort rr
		List<RRInterval> rrSorted = sortingRR(rrDataList);
		
		// signalLen is always odd, so signalLen/2 is the middle of the sorted window, which is its
		// median.
		double valueMed = rrSorted.get(signalLen / 2).getValue();
		for (int i = 0; i < rrSorted.size(); i++) {
			RRInterval deviation = new RRInterval(rrSorted.get(i));
			deviation.setValue(deviation.getValue()-valueMed);
			rrGroup1.add(deviation);
		}
		// rrGroup1 is sorted, so minDev is the lowest deviation from the median (zero or below)
		// and maxDev the highest.
		double minDev = rrGroup1.get(0).getValue();
		int innerBD1;
		// Walks down from the middle toward a quarter of the window. A hit at position p leaves
		// innerBD1 at p+2; no hit leaves it at ceil(n/4)+1, which is 4 when n is 11.
		for (innerBD1 = (int) Math.floor(signalLen / 2); innerBD1 > (int) Math.ceil(signalLen / 4.0); innerBD1--) {
			if ((rrGroup1.get(innerBD1).getValue() < minDev * 0.75)
					&& ((rrGroup1.get(innerBD1).getValue()) < -0.05)) {
				innerBD1++;
				break;
			}
		}
		innerBD1++;
		double maxDev = rrGroup1.get(signalLen - 1).getValue();
		int innerBD2;
		// Walks up from the middle. A hit at position p leaves innerBD2 at p-2; with n 11 and no
		// hit it ends at 7.
		for (innerBD2 = (int) Math.floor(signalLen / 2); innerBD2 <= (int) Math.ceil(signalLen * 0.75) - 2; innerBD2++) {
			if ((rrGroup1.get(innerBD2).getValue() > maxDev * 0.75)
					&& ((rrGroup1.get(innerBD2).getValue()) > 0.05)) {
				innerBD2--;
				break;
			}
		}
		innerBD2--;

		// The core group needs at least four sorted values; otherwise slopCoVar falls back to 0.1.
		if ((innerBD2 - innerBD1) >= 3) { // length(innerBD1):length(innerBD2)-3
		
			List<Double> rrGroupValue = new ArrayList<>();
			for (int i = innerBD1; i <= innerBD2; i++) {
				rrGroupValue.add(rrSorted.get(i).getValue());						
			}

			double groupStd = standardDeviation(rrGroupValue);
			int groupStart;
			// The group is widened downward until a value lies far below the median and far below
			// its neighbour, both scaled by t4 and the core's spread. A hit at p starts the group
			// at p+2, and no hit starts it at 0.
			for (groupStart = innerBD1-1; groupStart >= 0; groupStart--) {
				if ((rrGroup1.get(groupStart).getValue() < t4
						* groupStd
						* (minDev / (maxDev - minDev)))
						&& (rrSorted.get(groupStart+1).getValue() - rrSorted.get(groupStart).getValue() > t4
								* 0.75
								* groupStd
								* (minDev / (minDev - maxDev)))) {
					groupStart++;
					break;
				}
			}
			groupStart++;
			int groupEnd;
			// The upper edge is found the same way from position 1 upward. A hit at p ends the
			// group at p-2, and no hit ends it at signalLen-1.
			for (groupEnd = 1; groupEnd < signalLen; groupEnd++) {
				double ratio = maxDev / (maxDev - minDev);
				if ((rrGroup1.get(groupEnd).getValue() > t4 * groupStd * ratio)
						&& (rrSorted.get(groupEnd).getValue() - rrSorted.get(groupEnd-1).getValue() > t4
								* 0.75
								* groupStd
								* ratio)) {
					groupEnd--;
					break;
				}
			}
			groupEnd--;
			List<RRInterval> rrGroup = new ArrayList<>();
			List<Integer> groupValue = new ArrayList<>();
			List<Double> slopCoVec = new ArrayList<>();
			// The group's positions are put back into time order so that the slopes follow the
			// original sequence.
			for (int i = groupStart; i <= groupEnd; i++) {
				groupValue.add(rrSorted.get(i).getIndex());
			}
			groupValue = sorting(groupValue);
			for (int i=0; i<groupValue.size(); i++)
				rrGroup.add(new RRInterval(rrDataList.get(groupValue.get(i))));
			for (int i = 0; i < rrGroup.size() - 1; i++) {
				// Slope between neighbours is the change in value divided by the gap in positions.
				slopCoVec.add((rrGroup.get(i + 1).getValue() - rrGroup
						.get(i).getValue())
						/ (rrGroup.get(i + 1).getIndex() - rrGroup
								.get(i).getIndex()));
			}
			slopCoValVari = standardDeviation(slopCoVec);
			slopCoVec.clear();
			for (int i = 0; i < rrGroup.size(); i++) {
				slopCoVec.add(rrGroup.get(i).getValue());
			}
			slopCoVar = slopCoValVari/(average(slopCoVec));
		} else {
			slopCoVar = 0.1;
		}

		List<Double> tmpList;
		List<Double> tmpList2 = new ArrayList<>();
		List<Double> tmpList3 = new ArrayList<>();
		
		// Median of each run of three intervals; its successive changes, relative to the mean of
		// those medians, give irrmInter.
		for (int i = 0; i < signalLen - 2; i++) {
			tmpList = new ArrayList<>();
			tmpList.addAll(rr.subList(i, i + 3));
			tmpList = sortDoubleList(tmpList);
			tmpList2.add(tmpList.get((tmpList.size()) / 2));
		}
		for (int i = 0; i < tmpList2.size() - 1; i++) {
			tmpList3.add(tmpList2.get(i + 1) - tmpList2.get(i));
		}
		irrmInter = standardDeviation(tmpList3);
		irrmInter = irrmInter /(average(tmpList2));
		// Tolerance scales with the mean interval through t9.
		double tolerance = srr * t9;
		for (int i = 0; i < signalLen - 2; i++) {
			for (int j = i + 1; j < signalLen - 1; j++) {
				// Counts pairs of successive differences that lie within the tolerance of each
				// other.
				if (Math.abs(diffVec.get(i) - diffVec.get(j)) < tolerance) {
					valueCount++;
				}
			}
		}
		int valueCount2 = 0;
		for (int i = 0; i < signalLen - 3; i++) {
			for (int j = i + 1; j < signalLen - 2; j++) {
				// Counts pairs where two adjacent differences both match within the tolerance; crv
				// is the ratio of the two counts, or 4 when this count is 0.
				scr = Math
						.max(Math.abs(diffVec.get(i)
								- diffVec.get(j)),
								Math.abs(diffVec.get(i + 1)
										- diffVec.get(j + 1)));
				if (scr < tolerance) {
					valueCount2++;
				}
			}
		}
		if (valueCount2 != 0)
			crv = (double) valueCount / valueCount2;
		else
			crv = 4;

		// Grade 1 needs all four features at or above the lower thresholds, and grade 2 also needs
		// the upper ones.
		if ((disVar >= t3) & (slopCoVar >= t3) & (irrmInter >= t5)
				& (crv >= t6)) {
			stateAF = 1;
			if ((disVar >= t2) & (slopCoVar >= t1) & (irrmInter >= t7)
					& (crv >= t8))
				stateAF = 2;
		}

		return stateAF;
	}
	
	/**
	 * Counts intervals outside 0.833 to 1.25 times rrMean, but only when rrCount exceeds 11; more
	 * than two such intervals give true.
	 */
	private boolean IHBAnalysis(List<Double> rr) {
		int IHBCount = 0;
		double lowerBound = rrMean * 0.833;
		double upperBound = rrMean * 1.25;
		if (rrCount > 11) {
			for (int i = 0; i < rr.size(); i++) {
				if ((rr.get(i) > upperBound) | (rr.get(i) < lowerBound)) {
					IHBCount++;
				}
			}			
		}
		if (IHBCount > 2)
			return true;
		else
			return false;

	}	
	/**
	 * The persisted counter moves one step per call. A grade of 1 or 2 raises it from 0 to 1 to 2,
	 * and a third step resets it to 0 and sets the AF flag. Grade 0, also used when no intervals
	 * remain, clears both. Grade 3 pulls a counter of 2 back to 1. Starting from 0, three grades
	 * of 2 return true, true, then false with the flag set.
	 */
	public boolean AFDiagnosis(List<Integer> ppgSN, List<Integer> ppgActiveFlag, List<Integer> ppgWave) {
		
		String probAcc = getValueFromSharedPreferences(context, AF_PROB_ACC, DEFAULT_AF_PROB_ACC).toString();
		double prob_acc_temp = Double.valueOf(probAcc);
		isAF = Integer.valueOf(getValueFromSharedPreferences(context, IS_AF, DEFAULT_IS_AF).toString());

		PrepareRR(ppgSN, ppgActiveFlag, ppgWave);

		int AF = 0;
		if (rrCount > 0) {
			AF = AFAnalysis(RRIntervalArray_Denoise);
		}

		switch (AF) {
		case 3:
			if (prob_acc_temp == 2)
				prob_acc_temp = 1;
			break;
		case 2:
			if (prob_acc_temp == 2) {
				prob_acc_temp = 0;
				isAF = 1;
			} else {
				prob_acc_temp++;
			}
			break;
		case 1:
			if (prob_acc_temp == 0)
				prob_acc_temp = 1;
			else if (prob_acc_temp == 1)
				prob_acc_temp = 2;
			else if (prob_acc_temp == 2) {
				prob_acc_temp = 0;
				isAF = 1;
			}
			break;
		case 0:
			prob_acc_temp = 0;
			isAF = 0;
			break;
		default:
			break;
		}		
		
		// All three values are written as strings, matching the string defaults used when they are
		// read.
		setValueToSharedPreferences(context, AF_PROB_ACC, String.valueOf(prob_acc_temp));		
		setValueToSharedPreferences(context, IS_AF, String.valueOf(isAF));
		setValueToSharedPreferences(context, PPIS_IHB, isIHB ? "1" : "0");
		
		// True only while the counter stands at 1 or 2.
		return (prob_acc_temp > 0 && prob_acc_temp < 3);
	}
		
	/**
	 * Sample standard deviation with an n-1 divisor; a one-element list gives 0/0, which is NaN.
	 */
	private double standardDeviation(List<Double> mat) {
		int matLen = mat.size();
		double sum = average(mat);
		double numerator = 0;
		for (int i = 0; i < matLen; i++) {
			numerator += (mat.get(i) - sum) * (mat.get(i) - sum);
		}
		double denominator = matLen - 1;
		return Math.sqrt(numerator / denominator);
	}

	/**
	 * An empty list gives 0/0, which is NaN.
	 */
	private double average(List<Double> mat) {
		int matLen = mat.size();
		double sum = 0;
		for (int i = 0; i < matLen; i++) {
			sum += mat.get(i);			
		}
		return sum/matLen;
	}

	/**
	 * Bubble sort by value on a new list, so the order of the input list is unchanged; each swap
	 * copies value, interval and index.
	 */
	private List<RRInterval> sortingRR(List<RRInterval> arr) {

		int len = arr.size();
		RRInterval tmp = new RRInterval();
		List<RRInterval> sortArr = new ArrayList<>();
		sortArr.addAll(arr);

		for (int i = 0; i < len; i++) // 总的论数
		{
			for (int j = 0; j < len - 1; j++) // 每轮中所需要比较的数的个数
			{				
								
				RRInterval tmp1 = new RRInterval(sortArr.get(j));
				RRInterval tmp2 = new RRInterval(sortArr.get(j+1));
				
				if (tmp1.getValue() > tmp2.getValue()) {
					tmp.setValue(tmp1.getValue());
					tmp.setInterval(tmp1.getInterval());
					tmp.setIndex(tmp1.getIndex());
					
					tmp1.setValue(tmp2.getValue());
					tmp1.setInterval(tmp2.getInterval());
					tmp1.setIndex(tmp2.getIndex());
					
					tmp2.setValue(tmp.getValue());					
					tmp2.setInterval(tmp.getInterval());
					tmp2.setIndex(tmp.getIndex());					
					
					sortArr.set(j, tmp1);
					sortArr.set(j+1, tmp2);
				}
			}
		}
		
		return sortArr;
	}	
	
	/**
	 * Sorts a copy ascending so that the argument keeps its order.
	 */
	private List<Integer> sorting(List<Integer> arr) {
		List<Integer> sortArr = new ArrayList<>();
		sortArr.addAll(arr);
		sortArray(sortArr);

		return sortArr;
	}

	private void sortArray(List<Integer> arr) {
		int len = arr.size();
		int tmp = 0;

		for (int i = 0; i < len; i++) // round
		{
			for (int j = 0; j < len - 1; j++) // times in every round
			{
				if(arr.get(j)>arr.get(j+1))
				{
					tmp = arr.get(j);
					arr.set(j, arr.get(j+1));
					arr.set(j+1, tmp);
				}
			}
		}
	}	
	
	/**
	 * Sorted copy; the three-value windows passed in come from a subList, so sorting them in place
	 * would reorder rr.
	 */
	private List<Double> sortDoubleList(List<Double> mat) {
		List<Double> list = new ArrayList<>();
		list.addAll(mat);
		Collections.sort(list);
		return list;
	}

	/**
	 * Builds one BPWave from the sequence number, wave value and flag at each index.
	 */
	private void readBPWave(List<BPWave> list, List<Integer> ppgSN, List<Integer> ppgActiveFlag,
			List<Integer> ppgWave) {		

		if (list == null)
			return;
		else {			
			for (int i = 0; i < ppgSN.size(); i++) {
				list.add(new BPWave(Integer.valueOf(ppgSN.get(i)), ppgWave
						.get(i), ppgActiveFlag.get(i)));
			}
		}
	}

	/**
	 * Running maximum that updates only on a strictly larger value.
	 */
	private int processBigForBPWaveArray(BPWave bpWave, int max) {
		int rtr = max;
		if (bpWave.getValue() > max) {
			rtr =  bpWave.getValue();
		}
		return rtr;
	}

	/**
	 * Running minimum that updates only on a strictly smaller value.
	 */
	private int processLessForBPWaveArray(BPWave bpWave, int min) {
		int rtr = min;
		if (bpWave.getValue() < min) {
			rtr =  bpWave.getValue();
		}
		return rtr;
	} 

	/**
	 * Scans length samples starting indexCurrent before indexStart. The result is true when
	 * checkMin is the window minimum and some sample lies above it, so a flat window is not a
	 * valley.
	 */
	private boolean isValley(int length, int indexStart, int indexCurrent,
			int checkMin, int min, int max) {
		boolean rtr = false;
		BPWave bpWave;

		for (int k = 0; k < length; k++) {
			bpWave = BPWaveArray.get(indexStart - indexCurrent + k);
			min = processLessForBPWaveArray(bpWave, min);
			max = processBigForBPWaveArray(bpWave, max);
		}
		if ((checkMin == min) & (checkMin < max)) {
			rtr = true;
		}

		return rtr;
	}

	/**
	 * Records the point, then moves i forward while the sample is flagged 1 or -1. The index and
	 * the sample it stopped on are returned through rst, and i equals the list size when the run
	 * reaches the end.
	 */
	private void processIsExtreme(int index, int value, boolean isPeak,
			BPWave bpWave2, int i, List<Object> rst) {

		RRPoint rrLocation = new RRPoint(index, value, isPeak);

		RRLocationArray.add(rrLocation);		
		while (bpWave2.getIsExtreme() == 1 || bpWave2.getIsExtreme() == -1) {
			i++;
			if (i<BPWaveArray.size())
				bpWave2 = BPWaveArray.get(i);
			else
				break;
		}
		rst.add(i);
		rst.add(bpWave2);
	}

	/**
	 * Stores by the value's runtime type; commit writes synchronously, and any other type throws.
	 */
	private void setValueToSharedPreferences(Context context, String key, Object value) {
		if (value instanceof Boolean) {
			context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
					.edit()
					.putBoolean(key, (Boolean) value)
					.commit();
		} else if (value instanceof Float) {
			context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
					.edit()
					.putFloat(key, (Float) value)
					.commit();
		} else if (value instanceof Integer) {
			context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
					.edit()
					.putInt(key, (Integer) value)
					.commit();
		} else if (value instanceof Long) {
			context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
					.edit()
					.putLong(key, (Long) value)
					.commit();
		} else if (value instanceof String) {
			context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
					.edit()
					.putString(key, (String) value)
					.commit();
		}
		else {
			throw new RuntimeException("Save fail");
		}
	}
	/**
	 * The getter is chosen from the default's class. An exception, such as a stored value of a
	 * different type, returns the default, and an unsupported default type throws.
	 */
	private Object getValueFromSharedPreferences(Context context, String key, Object defaultValue) {
		try {
			if (defaultValue.getClass() == Boolean.class) {
				return context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
						.getBoolean(key, (Boolean) defaultValue);
			} else if (defaultValue.getClass() == Float.class) {
				return context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
						.getFloat(key, (Float) defaultValue);
			} else if (defaultValue.getClass() == Integer.class) {
				return context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
						.getInt(key, (Integer) defaultValue);
			} else if (defaultValue.getClass() == Long.class) {
				return context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
						.getLong(key, (Long) defaultValue);
			} else if (defaultValue.getClass() == String.class) {
				return context.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE)
						.getString(key, (String) defaultValue);
			}
		} catch (ClassCastException e) {
			return defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
		throw new RuntimeException("Restore fail");
	}
}
