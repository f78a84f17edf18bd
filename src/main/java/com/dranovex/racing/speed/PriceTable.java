/*
 * Fills a fixed 23-by-11 grid of integer amounts once, in the constructor, and keeps it in a
 * package-visible field with no accessor.
 */
package com.dranovex.racing.speed;

public final class PriceTable {
    /**
     * Only rows 1 to 22 are written, so rows are one-based and row 0 reads as all zeros. Columns 4
     * to 9 are never written and stay 0.
     */
    int[][] table = new int[23][11];

    public PriceTable() {
        // Column 0 is non-zero only in rows 3, 7, 11 and 16, with 5000, 6000, 8000 and 10000. The
        // explicit zeros write the value a new int array already holds.
        table[1][0] = 0;
        table[2][0] = 0;
        table[3][0] = 5000;
        table[4][0] = 0;
        table[5][0] = 0;
        table[6][0] = 0;
        table[7][0] = 6000;
        table[8][0] = 0;
        table[9][0] = 0;
        table[10][0] = 0;
        table[11][0] = 8000;
        table[12][0] = 0;
        table[13][0] = 0;
        table[14][0] = 0;
        table[15][0] = 0;
        table[16][0] = 10000;
        table[17][0] = 0;
        table[18][0] = 0;
        table[19][0] = 0;
        table[20][0] = 0;
        table[21][0] = 0;
        table[22][0] = 0;
        // Column 10 is non-zero only in rows 5, 12 and 19, with 8000, 14000 and 25000 in that
        // order.
        table[1][10] = 0;
        table[2][10] = 0;
        table[3][10] = 0;
        table[4][10] = 0;
        table[5][10] = 8000;
        table[6][10] = 0;
        table[7][10] = 0;
        table[8][10] = 0;
        table[9][10] = 0;
        table[10][10] = 0;
        table[11][10] = 0;
        table[12][10] = 14000;
        table[13][10] = 0;
        table[14][10] = 0;
        table[15][10] = 0;
        table[16][10] = 0;
        table[17][10] = 0;
        table[18][10] = 0;
        table[19][10] = 25000;
        table[20][10] = 0;
        table[21][10] = 0;
        table[22][10] = 0;
        // Columns 1 to 3 are set for every row from 1 to 22 and rise with the row index. For
        // example, row 1 holds 30000, 10000 and 5000, and row 22 holds 225000, 74000 and 35000.
        table[1][1] = 30000;
        table[1][2] = 10000;
        table[1][3] = 5000;
        table[2][1] = 33000;
        table[2][2] = 11000;
        table[2][3] = 5500;
        table[3][1] = 36000;
        table[3][2] = 12000;
        table[3][3] = 6000;
        table[4][1] = 40000;
        table[4][2] = 13000;
        table[4][3] = 6600;
        table[5][1] = 44000;
        table[5][2] = 14500;
        table[5][3] = 7300;
        table[6][1] = 48000;
        table[6][2] = 16000;
        table[6][3] = 8000;
        table[7][1] = 52800;
        table[7][2] = 17600;
        table[7][3] = 8800;
        table[8][1] = 58000;
        table[8][2] = 19600;
        table[8][3] = 9680;
        table[9][1] = 64000;
        table[9][2] = 21400;
        table[9][3] = 10600;
        table[10][1] = 70000;
        table[10][2] = 23500;
        table[10][3] = 11600;
        table[11][1] = 77000;
        table[11][2] = 26000;
        table[11][3] = 12800;
        table[12][1] = 85000;
        table[12][2] = 28600;
        table[12][3] = 14000;
        table[13][1] = 94000;
        table[13][2] = 31500;
        table[13][3] = 15000;
        table[14][1] = 103500;
        table[14][2] = 36000;
        table[14][3] = 16500;
        table[15][1] = 114000;
        table[15][2] = 38000;
        table[15][3] = 18000;
        table[16][1] = 125000;
        table[16][2] = 42000;
        table[16][3] = 19800;
        table[17][1] = 138000;
        table[17][2] = 46000;
        table[17][3] = 22000;
        table[18][1] = 152000;
        table[18][2] = 50600;
        table[18][3] = 24000;
        table[19][1] = 168000;
        table[19][2] = 55500;
        table[19][3] = 26000;
        table[20][1] = 185000;
        table[20][2] = 61000;
        table[20][3] = 28000;
        table[21][1] = 203000;
        table[21][2] = 67000;
        table[21][3] = 31000;
        table[22][1] = 225000;
        table[22][2] = 74000;
        table[22][3] = 35000;
    }
}
