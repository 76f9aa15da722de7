package org.alsavo.jampack;

// This class tests the Norm methods

class NormTest {
   public static void main(String args[]) throws JampackException {

// Create a 3-by-2 complex array
      Z[][] Ary = new Z[3][2];
      // Entries are i + j*i, so the squared norm is (0+1+4)*2 + (0+1)*3 = 13.
      for (int i = 0; i < 3; i = i + 1)
         for (int j = 0; j < 2; j = j + 1)
            Ary[i][j] = new Z(i, j);
// Create a Zmat from this array
      Zmat A = new Zmat(Ary);

// Find the Frobenius norm of A
      double nrm = Norm.fro(A);

// Compute A'*A
      A = Times.o(H.o(A), A);

// Add up the diagonal elements of A'*A
      double ss = 0;
      // A'*A is nc-by-nc, and its diagonal holds real values |column|^2, so only re is summed;
      // their total equals the squared Frobenius norm.
      for (int i = 0; i < A.nc; i = i + 1) ss = ss + A.re[i][i];

// Print these two numbers; they should be equal
      Print.o(nrm*nrm);
      Print.o(ss);
   }
}
