package org.alsavo.jampack;

/*  A complex nr-by-nc matrix, held as two arrays of real and imaginary parts
   re[i][j], im[i][j] with 0-based indices.

   Zmat A = new Zmat(B)         Z[][] B; A = B
   Zmat A = new Zmat(nr, nc)    A = 0

   Methods that take row and column bounds (such as Norm.fro(A, r, s, c, d))
   take them in base-index form: rows run from basex to basex+nr-1 and columns
   from basex to basex+nc-1.  getProperties() sets bx, rx and cx to these
   bounds.

*/

public class Zmat {

// Base index of the matrix: rows and columns are numbered from 1.
   public int basex = 1;

   public int nr;
   public int nc;
   public double[][] re;
   public double[][] im;

// Bounds set by getProperties: first index, last row and last column.
   public int bx;
   public int rx;
   public int cx;

// Constructors

   public Zmat(int nr, int nc) {
      this.nr = nr;
      this.nc = nc;
      re = new double[nr][nc];
      im = new double[nr][nc];
   }

   public Zmat(Z[][] B) {
      this(B.length, B[0].length);
      for (int i = 0; i < nr; i = i + 1) {
         for (int j = 0; j < nc; j = j + 1) {
            re[i][j] = B[i][j].re;
            im[i][j] = B[i][j].im;
         }
      }
   }

//			 G E T P R O P E R T I E S

   public void getProperties() {
      bx = basex;
      rx = basex + nr - 1;
      cx = basex + nc - 1;
   }

}
