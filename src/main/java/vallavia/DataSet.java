/*
 * Holds a curve as parallel x, y and e arrays, with e handled as a variance: scaling y by k scales
 * e by k², and sums add e values. Methods either change y and e in place or return a new DataSet.
 * The rebinning routines move data onto another x grid, and the combining methods rebin their
 * input onto this grid before working point by point.
 */
package vallavia;

public class DataSet {

	/**
	 * The arrays are public and the accessors return these same arrays rather than copies, so
	 * writes through either reach this set.
	 */
	public double[] xValues;
	public double[] yValues;
	public double[] eValues;
	private double pi, fourpi, twopisquared, angleconv, halfangleconv;
	
	public DataSet(int size) {
		xValues = new double[size];
		yValues = new double[size];
		eValues = new double[size];
		pi = 4.0 * Math.atan(1.0);
		fourpi = 4.0 * pi;
		twopisquared = 2.0 * pi * pi;
		angleconv = pi/180.0;
		halfangleconv = 0.5 * angleconv;
		zeroDataSet();
	}
	
	public int size() {
		return xValues.length;
	}
	
	public void set(int i, Double x, Double y, Double e) {
		xValues[i] = x;
		yValues[i] = y;
		eValues[i] = e;
	}
	
	public void set(int i, Double y, Double e) {
		yValues[i] = y;
		eValues[i] = e;
	}
	
	public double[] xValues() { return xValues; }
	
	public double[] yValues() { return yValues; }
	
	public double[] eValues() { return eValues; }
	
	/**
	 * Weights each y by the sine of its x taken in degrees, so y at x=90 counts in full and y at
	 * x=30 counts half.
	 */
	public double sumYvalues() {
		double sum = 0.0;
		for (int i=0; i<size(); i++) {
			sum += yValues[i] * Math.sin(xValues[i]*angleconv);
		}
		return(sum);
	}
	
	public double sumYvaluesLastHalf() {
		double sum = 0.0;
		// Starts one past the midpoint: for 10 points it sums indices 6 to 9.
		int lasthalf = (size()/2)+1;
		for (int i=lasthalf; i<size(); i++) {
			sum += yValues[i] * Math.sin(xValues[i]*angleconv);
		}
		return(sum);
	}
	
	/**
	 * Approximates the integral of Q²·y over Q as the sum of y·(Q2³−Q1³)/3, with Q1 and Q2 at each
	 * point's bin edges x∓half the local step and Q = (4π/λ)·sin(x/2 degrees); for λ=0.5 and x=60,
	 * Q ≈ 25.13·0.5 ≈ 12.57. Fewer than two points gives 0.
	 */
	public double sumQSquaredYvalues(String sQmax, double Lambda) {
		double sum = 0.0;
		double Qmax = Double.valueOf(sQmax).doubleValue();
		double Qconv = fourpi / Lambda;
		int nvalues = size();
		if (nvalues > 1) {
		   double angle1 = xValues[0];
		   double angle2 = xValues[1];
		   double anglestep = angle2 - angle1;
		   double halfanglestep = 0.5 *anglestep;
		   double Q1 = Qconv * Math.sin(halfangleconv * (xValues[0] - halfanglestep));
		   double Q1cubed = Q1*Q1*Q1;
		   double Q2 = Q1;
		   double Q2cubed = Q2*Q2*Q2;
		   int i = 0;
		   // Stops after the first point whose upper edge reaches Qmax, so that point is still
		   // counted in full.
		   while (Q2 < Qmax && i < nvalues) {
			   Q2 = Qconv * Math.sin(halfangleconv * (xValues[i] + halfanglestep));
			   Q2cubed = Q2*Q2*Q2;
			   sum = sum + (Q2cubed-Q1cubed)*yValues[i];
			   i++;
			   Q1 = Q2;
			   Q1cubed = Q2cubed;
			   // Shifts the step so point i uses xValues[i]−xValues[i−1]; points 0 and 1 both use
			   // the first spacing.
			   if (i>1 && i<nvalues) {
				   angle1 = angle2;
				   angle2 = xValues[i];
				   anglestep = angle2 - angle1;
				   halfanglestep = 0.5 * anglestep;
			   }
		   }
		   sum = sum / 3.0;
		}
		return(sum);
	}

	
	public DataSet copy() {
		DataSet newDataSet = new DataSet(size());
		for (int i=0; i<size(); i++) {
 			newDataSet.set(i, xValues[i], yValues[i], eValues[i]);
		}
		return(newDataSet);
	}
	
	public DataSet copyZero() {
		DataSet newDataSet = new DataSet(size());
		for (int i=0; i<size(); i++) {
 			newDataSet.set(i, xValues[i], 0.0, 0.0);
		}
		return(newDataSet);
	}
	
	public void subtractConstant(double constant) {
		for (int i=0; i<size(); i++) {
			double y = yValues[i] - constant;
			double e = eValues[i];
			set(i, y, e);
		}
	}
	
	public void multiplyDataSet(double factor) {
		for (int i=0; i<size(); i++) {
			double y = factor * yValues[i];
			double e = factor*factor * eValues[i];
			set(i, y, e);
		}
	}
	
	/**
	 * Uses the other set's y values as point-wise factors and ignores its e values; sets of
	 * different size leave this one unchanged.
	 */
	public void multiplyDataSet(DataSet inputDataSet) {
		if (size() == inputDataSet.size()) {
			for (int i=0; i<size(); i++) {
				double factor = inputDataSet.yValues[i];
				double y = factor * yValues[i];
				double e = factor*factor * eValues[i];
				set(i, y, e);
			}
		}
	}
	
	public void zeroDataSet() {
		for (int i=0; i<size(); i++) {
			set(i, 0.0, 0.0);
		}
	}
	
	public void setUnityDataSet() {
		for (int i=0; i<size(); i++) {
			set(i, 1.0, 0.0);
		}
	}
	
	/**
	 * Variances add, the input's scaled by factor², so factor -1 subtracts y while still adding e.
	 * Sets of different size leave this one unchanged.
	 */
	public void addDataSet(DataSet inputDataSet, double factor) {
		if (size() == inputDataSet.size()) {
			for (int i=0; i<size(); i++) {
				double y = yValues[i] + factor * inputDataSet.yValues[i];
				double e1 = eValues[i];
				double e2 = factor*factor * inputDataSet.eValues[i];
				set(i, y, e1 + e2);
			}
		}
	}
	
	public DataSet addRebinDataSet(DataSet inputDataSet, double factor) {
		DataSet outDataSet = new DataSet(size());
		DataSet newDataSet = rebinDataSet(inputDataSet);
		for (int f=0; f<size(); f++) {
			double e = eValues[f];
			e += newDataSet.eValues[f] * factor * factor;
			outDataSet.set(f,xValues[f], yValues[f] + (newDataSet.yValues[f] * factor), e);
		}
		return(outDataSet);
	}
	
	public DataSet multiplyRebinDataSet(DataSet inputDataSet) {
		DataSet outDataSet = new DataSet(size());
		DataSet newDataSet = rebinDataSet(inputDataSet);
		for (int f=0; f<size(); f++) {
			double f1 = yValues[f];
			double f2 = newDataSet.yValues[f];
			double e1 = eValues[f] * f2*f2;
			double e2 = newDataSet.eValues[f] * f1*f1;
			outDataSet.set(f,xValues[f], f1*f2, e1+e2);
		}
		return(outDataSet);
	}
	
	/**
	 * Resamples the input onto this set's x values into a new set. Each step is estimated from a
	 * grid's end points and point count, so both grids are taken as even; an equal or finer input
	 * is averaged over bin overlaps, a coarser or single-point input is interpolated.
	 */
	public DataSet rebinDataSet(DataSet inputDataSet) {
		DataSet outDataSet = new DataSet(size());
		int nfpos = size();
		double fpos = xValues[0];
		double lpos = xValues[nfpos-1];
		double fs = 0.0;
		if (nfpos > 1) fs = (lpos - fpos)/(nfpos - 1);

		int nspos = inputDataSet.size();
		fpos = inputDataSet.xValues[0];
		lpos = inputDataSet.xValues[nspos-1];
		double ss = 0.0;
		if (nspos > 1) ss = (lpos - fpos)/(nspos - 1);
		
		// Bins are centred on each x, half a step either side. Example: target x 1,3 (edges 0–2,
		// 2–4) and input x 0.5,1.5 (edges 0–1, 1–2): each input bin covers half the first target
		// bin, giving (y0·0.5+y1·0.5)/1.
		if (!(ss > fs) && ss != 0.0) {
			// We are rebinning to the same size of bin or larger - easy case - normal bins  - averages
			double avy = 0.0;
			double ave = 0.0;
			double binfrac = 0.0;
			double hfs = 0.5*fs;
			double lf = xValues[0] - hfs;
			double uf = lf + fs;
			double hss = 0.5*ss;
			double ls = inputDataSet.xValues[0] - hss;
			double us = ls + ss;
			double ulim, llim, fact;
			int f = 0;
			int s = 0;
			while (f < nfpos && s < nspos) {
				uf = xValues[f] + hfs;
				us = inputDataSet.xValues[s] + hss;
				if (us <= lf) {
					ls = us;
					s++;
				} else if (ls > uf) {
					lf = uf;
					f++;
				} else {
					ulim =  Math.min(uf,us);
					llim =  Math.max(lf,ls);
					fact = (ulim-llim) / (uf-lf);
					binfrac += fact;
					avy += inputDataSet.yValues[s] * fact;
					ave += inputDataSet.eValues[s] * fact;
					// Once the overlap reaches the target's upper edge the bin is complete: sums
					// are divided by the covered fraction, then reset.
					if (ulim >= uf) {
						if (binfrac > 0.0) {
							avy = avy/binfrac;
							ave = ave/binfrac;
							outDataSet.set(f, xValues[f], avy, ave);
						} else {
							outDataSet.set(f, xValues[f], 0.0, 0.0);
						}
						binfrac = 0.0;
						avy = 0.0;
						ave = 0.0;
						lf = uf;
						f++;
					} else {
						ls = us;
						s++;
					}
				}
			}
		} else {
			// We are rebinning to a smaller size of bin - do linear interpolation of y and e values
			double xf = xValues[0];
			double xsl = inputDataSet.xValues[0];
			double ysl = inputDataSet.yValues[0];
			double esl = inputDataSet.eValues[0];
			double xsu = xsl;
			double ysu = ysl;
			double esu = esl;
			double ygrad = 0.0;
			double egrad = 0.0;
			int f = 0;
			int s = 1;
			// Between two input points y and e are interpolated linearly; before the first or past
			// the last, the end segment's gradient extrapolates, and a single-point input gives
			// constant values.
			while (f < nfpos) {
				xf = xValues[f];
				if (s<nspos) {
					xsu = inputDataSet.xValues[s];
					ysu = inputDataSet.yValues[s];
					esu = inputDataSet.eValues[s];
					ygrad = (ysu - ysl)/(xsu - xsl);
					egrad = (esu - esl)/(xsu - xsl);
				}
				if (xsu < xf && s < nspos-1) {
					xsl = xsu;
					ysl = ysu;
					esl = esu;
					s++;
				} else {
					outDataSet.set(f, xf, ysl + (ygrad*(xf-xsl)), esl + (egrad*(xf-xsl)));
					f++;
				}
			}
		}
		return(outDataSet);
	}
	
	public DataSet rebinDataSet(double[] Qarray) {
		// re-bins this data onto the grid given by Qarray
		// y and e values are interpolated linearly within each old bin and weighted by
		// the fraction of each new bin that the old bin overlaps
		DataSet newDataSet = new DataSet(Qarray.length);
		for (int i=0; i<newDataSet.size(); i++) {
 			newDataSet.set(i, Qarray[i], 0.0, 0.0);
		}
		int oldref, newref;
		int nold = size();
		int nnew = newDataSet.size();
		System.out.println(nold + " " + nnew);
		oldref = 0;
		double lold = xValues[oldref];
		double lyold = yValues[oldref];
		double leold = eValues[oldref];
		double uold = 0.0;
		double uyold = 0.0;
		double ueold = 0.0;
		newref = 0;
		double lnew = newDataSet.xValues[newref];
		double unew = 0.0;
		double binfrac = 0.0;
		// New points are treated as bin edges, each bin reaching up to the next point, so the last
		// new point is never filled and keeps y and e of zero; old y and e are taken as linear
		// between neighbouring points.
		while (oldref < nold-1 && newref < nnew-1) {
			uold = xValues[oldref+1];
			uyold = yValues[oldref+1];
			ueold = eValues[oldref+1];
			unew = newDataSet.xValues[newref+1];
			if (uold <= lnew) {
				oldref++;
				lold = uold;
				lyold = uyold;
				leold = ueold;
				continue;
			}
			if (lold > unew) {
				newref++;
				binfrac = 0.0;
				lnew = unew;
				continue;
			}
			double grad = (uyold - lyold)/(uold-lold);
			double cons = lyold;
			double grade = (ueold - leold)/(uold-lold);
			double conse = leold;
			double ulim = Math.min(unew,uold);
			double llim = Math.max(lnew,lold);
			double binwidth = ulim - llim;
			double bincentre = (0.5*(ulim+llim)) - lold;
			double oldbinwidth = uold - lold;
			double newbinwidth = unew - lnew;
			double fact = binwidth / newbinwidth;
			double fact1 =  oldbinwidth / newbinwidth;
			binfrac = binfrac + fact;
			// Each overlap adds its share of the new bin times the old line's value at the overlap
			// centre; e is further scaled by the old-to-new width ratio.
			double add = fact * ((grad * bincentre) + cons);
			double adde = fact * ((grade * bincentre) + conse);
			newDataSet.yValues[newref] = newDataSet.yValues[newref] + add;
			newDataSet.eValues[newref] = newDataSet.eValues[newref] + (adde *fact1);
			if (ulim >= unew) {
				// A new bin less than half covered is zeroed. Example: new edges 0–2, old points 1
				// (y 10) and 3 (y 20): overlap 1–2 gives fraction 0.5 and value 12.5 at 1.5, so y
				// = 6.25/0.5 = 12.5.
				if (binfrac >= 0.5) {
					double ynew = newDataSet.yValues[newref] / binfrac;
					double enew = newDataSet.eValues[newref] / (binfrac*binfrac);
					newDataSet.set(newref, ynew, enew);
				} else {
					newDataSet.set(newref, 0.0, 0.0);
				}
				newref++;
				binfrac = 0.0;
				lnew = unew;
			} else {
				oldref++;
				lold = uold;
				lyold = uyold;
				leold = ueold;
			}
		}
		return(newDataSet);
	}
	
	/**
	 * Two passes: the first counts points with xmin ≤ x ≤ xmax to size the result, the second
	 * copies them in order; no match gives an empty set.
	 */
	public DataSet trim(double xmin, double xmax) {
		int aref = 0;
		double x,y,e;
		for (int i=0; i<size(); i++) {
			x = xValues[i];
			if (x >= xmin && x <= xmax) {
				aref++;
			}
		}
		DataSet outDataSet = new DataSet(aref);
		aref = 0;
		for (int i=0; i<size(); i++) {
			x = xValues[i];
			if (x >= xmin && x <= xmax) {
				y = yValues[i];
				e = eValues[i];
				outDataSet.set(aref, x, y, e);
				aref++;
			}
		}
		return(outDataSet);
	}


}
