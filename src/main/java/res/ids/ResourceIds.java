/*
 * Holds two kinds of fixed data: named int constants with small values from 0 to 64, and named int
 * arrays of large positive ints. There are no methods, so nothing here reads, checks or combines
 * these fields. The scalars are compile-time constants, so their values are copied into each class
 * that reads them. The arrays are built once, when the class is first initialized, and every
 * reader then shares those same array objects. Nothing needs to be set up first and no call order
 * has to be kept.
 */
package res.ids;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but every member is static and no instance is needed to reach any of them.
 */
public final class ResourceIds {

	/**
	 * Each scalar is a static final int set from a literal, which makes it a compile-time
	 * constant. javac copies the number into every class that reads it. Changing a value here
	 * therefore means recompiling those classes as well, or they keep using the old number.
	 */
	public final static int ID_A0 = 5;
	/**
	 * Values repeat across names, so a value alone does not identify a constant: ID_A1, ID_B4,
	 * ID_B5 and ID_B6 all equal 0. Any two of them used as labels in one switch would be rejected
	 * by the compiler as duplicate case labels.
	 */
	public final static int ID_A1 = 0;
	public final static int ID_A2 = 15;
	public final static int ID_A3 = 3;
	public final static int ID_A7 = 9;
	public final static int ID_A8 = 45;
	/**
	 * ID_B and ID_B1 both equal 1, but they are separate fields. Nothing here ties their values
	 * together, so changing one leaves the other as it is.
	 */
	public final static int ID_B = 1;
	public final static int ID_B0 = 6;
	public final static int ID_B1 = 1;
	public final static int ID_B2 = 16;
	public final static int ID_B3 = 4;
	public final static int ID_B4 = 0;
	public final static int ID_B5 = 0;
	public final static int ID_B6 = 0;
	public final static int ID_B7 = 10;
	public final static int ID_B8 = 46;
	public final static int ID_C = 2;
	public final static int ID_C0 = 7;
	public final static int ID_C1 = 2;
	public final static int ID_C3 = 6;
	public final static int ID_C4 = 1;
	public final static int ID_C6 = 1;
	public final static int ID_C7 = 12;
	public final static int ID_C8 = 47;
	public final static int ID_D = 3;
	public final static int ID_D0 = 8;
	public final static int ID_D2 = 0;
	public final static int ID_D3 = 7;
	public final static int ID_D4 = 2;
	public final static int ID_D5 = 0;
	public final static int ID_D6 = 2;
	public final static int ID_D7 = 14;
	public final static int ID_D8 = 48;
	public final static int ID_E = 4;
	public final static int ID_E0 = 9;
	public final static int ID_E1 = 0;
	public final static int ID_E3 = 8;
	public final static int ID_E5 = 1;
	public final static int ID_E6 = 3;
	public final static int ID_E8 = 49;
	public final static int ID_F = 5;
	public final static int ID_F0 = 10;
	public final static int ID_F1 = 1;
	public final static int ID_F2 = 0;
	public final static int ID_F3 = 9;
	public final static int ID_F4 = 0;
	public final static int ID_F6 = 4;
	public final static int ID_F7 = 0;
	public final static int ID_F8 = 50;
	public final static int ID_G = 6;
	public final static int ID_G0 = 11;
	public final static int ID_G1 = 2;
	public final static int ID_G2 = 1;
	public final static int ID_G4 = 1;
	public final static int ID_G5 = 0;
	public final static int ID_G6 = 5;
	public final static int ID_G8 = 51;
	public final static int ID_H = 7;
	public final static int ID_H0 = 12;
	public final static int ID_H1 = 3;
	public final static int ID_H3 = 0;
	public final static int ID_H4 = 2;
	public final static int ID_H6 = 6;
	public final static int ID_H7 = 0;
	public final static int ID_H8 = 52;
	public final static int ID_I = 8;
	public final static int ID_I0 = 13;
	public final static int ID_I1 = 4;
	public final static int ID_I2 = 0;
	public final static int ID_I3 = 1;
	public final static int ID_I4 = 3;
	public final static int ID_I5 = 0;
	public final static int ID_I6 = 7;
	public final static int ID_I7 = 1;
	public final static int ID_I8 = 53;
	/**
	 * The 8-suffixed run climbs by one per letter, from ID_A8 = 45 up to ID_J8 = 54, and then
	 * jumps to ID_K8 = 57. A constant therefore cannot be worked out from its neighbours and must
	 * be read from its own line.
	 */
	public final static int ID_J0 = 14;
	public final static int ID_J1 = 5;
	public final static int ID_J2 = 1;
	public final static int ID_J3 = 2;
	public final static int ID_J4 = 4;
	public final static int ID_J7 = 2;
	public final static int ID_J8 = 54;
	/**
	 * ID_K is 0 while ID_J0 just above is 14. Within a letter group the suffixed and plain names
	 * follow unrelated sequences.
	 */
	public final static int ID_K = 0;
	public final static int ID_K0 = 15;
	public final static int ID_K1 = 6;
	public final static int ID_K2 = 2;
	public final static int ID_K3 = 3;
	public final static int ID_K5 = 0;
	public final static int ID_K6 = 0;
	public final static int ID_K7 = 3;
	public final static int ID_K8 = 57;
	public final static int ID_L = 1;
	public final static int ID_L0 = 16;
	public final static int ID_L1 = 7;
	public final static int ID_L3 = 4;
	public final static int ID_L4 = 0;
	public final static int ID_L5 = 1;
	public final static int ID_L7 = 4;
	public final static int ID_L8 = 58;
	public final static int ID_M = 2;
	public final static int ID_M0 = 17;
	public final static int ID_M1 = 8;
	public final static int ID_M2 = 0;
	public final static int ID_M3 = 5;
	public final static int ID_M4 = 1;
	public final static int ID_M5 = 2;
	public final static int ID_M6 = 0;
	public final static int ID_M7 = 5;
	public final static int ID_M8 = 59;
	public final static int ID_N = 3;
	public final static int ID_N0 = 18;
	public final static int ID_N1 = 9;
	public final static int ID_N2 = 1;
	public final static int ID_N3 = 6;
	public final static int ID_N4 = 2;
	public final static int ID_N5 = 3;
	public final static int ID_N6 = 1;
	public final static int ID_N7 = 6;
	public final static int ID_N8 = 60;
	public final static int ID_O = 4;
	public final static int ID_O0 = 19;
	public final static int ID_O1 = 10;
	public final static int ID_O2 = 2;
	public final static int ID_O3 = 7;
	public final static int ID_O4 = 3;
	public final static int ID_O5 = 4;
	public final static int ID_O6 = 2;
	public final static int ID_O7 = 7;
	public final static int ID_O8 = 61;
	public final static int ID_P = 5;
	public final static int ID_P0 = 20;
	public final static int ID_P1 = 11;
	public final static int ID_P3 = 8;
	public final static int ID_P4 = 4;
	public final static int ID_P5 = 5;
	public final static int ID_P7 = 8;
	public final static int ID_P8 = 62;
	public final static int ID_Q = 6;
	public final static int ID_Q0 = 21;
	public final static int ID_Q1 = 12;
	public final static int ID_Q2 = 0;
	public final static int ID_Q3 = 9;
	public final static int ID_Q4 = 5;
	public final static int ID_Q5 = 6;
	public final static int ID_Q6 = 0;
	public final static int ID_Q7 = 9;
	public final static int ID_Q8 = 63;
	public final static int ID_R = 7;
	public final static int ID_R0 = 22;
	public final static int ID_R1 = 13;
	public final static int ID_R2 = 1;
	public final static int ID_R4 = 6;
	public final static int ID_R5 = 7;
	public final static int ID_R6 = 1;
	public final static int ID_R7 = 10;
	/**
	 * ID_R8 = 64 is the largest scalar value in the class. Any table indexed by these constants
	 * needs at least 65 slots, indices 0 to 64, to accept every one of them.
	 */
	public final static int ID_R8 = 64;
	public final static int ID_S = 8;
	public final static int ID_S0 = 23;
	public final static int ID_S1 = 14;
	public final static int ID_S3 = 0;
	public final static int ID_S4 = 7;
	public final static int ID_S5 = 8;
	public final static int ID_S6 = 2;
	public final static int ID_S7 = 11;
	public final static int ID_T = 9;
	public final static int ID_T0 = 24;
	public final static int ID_T1 = 15;
	public final static int ID_T2 = 0;
	public final static int ID_T3 = 1;
	public final static int ID_T4 = 8;
	public final static int ID_T5 = 9;
	public final static int ID_T6 = 3;
	public final static int ID_T7 = 12;
	/**
	 * The 8-suffixed run restarts here: ID_T8 is 0, ID_U8 is 1 and ID_V8 is 2. Ordering these
	 * fields by name says nothing about ordering them by value.
	 */
	public final static int ID_T8 = 0;
	public final static int ID_U = 10;
	public final static int ID_U0 = 25;
	public final static int ID_U1 = 16;
	public final static int ID_U2 = 1;
	public final static int ID_U3 = 2;
	public final static int ID_U4 = 9;
	public final static int ID_U6 = 4;
	public final static int ID_U7 = 13;
	public final static int ID_U8 = 1;
	public final static int ID_V = 11;
	public final static int ID_V0 = 26;
	public final static int ID_V1 = 17;
	public final static int ID_V2 = 2;
	public final static int ID_V3 = 3;
	public final static int ID_V4 = 10;
	public final static int ID_V5 = 0;
	public final static int ID_V6 = 5;
	public final static int ID_V7 = 14;
	public final static int ID_V8 = 2;
	public final static int ID_W0 = 27;
	public final static int ID_W1 = 18;
	public final static int ID_W2 = 3;
	public final static int ID_W3 = 4;
	public final static int ID_W4 = 11;
	public final static int ID_W5 = 1;
	public final static int ID_W6 = 6;
	public final static int ID_W7 = 15;
	public final static int ID_X = 0;
	public final static int ID_X0 = 28;
	public final static int ID_X1 = 19;
	public final static int ID_X3 = 5;
	public final static int ID_X4 = 12;
	public final static int ID_X5 = 2;
	public final static int ID_X6 = 7;
	public final static int ID_X7 = 16;
	public final static int ID_X8 = 0;
	public final static int ID_Y = 1;
	public final static int ID_Y0 = 29;
	public final static int ID_Y1 = 20;
	public final static int ID_Y2 = 0;
	public final static int ID_Y3 = 6;
	public final static int ID_Y4 = 13;
	public final static int ID_Y5 = 3;
	public final static int ID_Y6 = 8;
	public final static int ID_Y7 = 17;
	public final static int ID_Y8 = 1;
	public final static int ID_Z0 = 30;
	public final static int ID_Z1 = 21;
	public final static int ID_Z3 = 10;
	public final static int ID_Z5 = 4;
	public final static int ID_Z6 = 9;
	public final static int ID_Z7 = 18;
	public final static int ID_Z8 = 2;
	/**
	 * Lower-case names start here. Java names are case-sensitive, so id_a1 (31) and ID_A1 (0) are
	 * two distinct constants. Typing the wrong case compiles without error and silently yields the
	 * other value.
	 */
	public final static int id_a0 = 0;
	public final static int id_a1 = 31;
	public final static int id_a3 = 0;
	public final static int id_a4 = 11;
	public final static int id_a5 = 0;
	public final static int id_a6 = 5;
	public final static int id_a7 = 10;
	public final static int id_a8 = 19;
	public final static int id_a9 = 3;
	public final static int id_b = 0;
	public final static int id_b0 = 1;
	public final static int id_b1 = 32;
	public final static int id_b2 = 0;
	public final static int id_b3 = 1;
	public final static int id_b5 = 1;
	public final static int id_b6 = 6;
	public final static int id_b7 = 11;
	public final static int id_b8 = 20;
	public final static int id_b9 = 4;
	public final static int id_c = 1;
	public final static int id_c0 = 2;
	public final static int id_c1 = 33;
	public final static int id_c2 = 1;
	public final static int id_c3 = 2;
	public final static int id_c4 = 0;
	public final static int id_c6 = 9;
	public final static int id_c7 = 12;
	public final static int id_c8 = 21;
	public final static int id_c9 = 5;
	public final static int id_d = 2;
	public final static int id_d0 = 3;
	public final static int id_d1 = 34;
	public final static int id_d3 = 3;
	public final static int id_d4 = 1;
	public final static int id_d5 = 0;
	public final static int id_d6 = 10;
	public final static int id_d7 = 13;
	public final static int id_d8 = 22;
	public final static int id_d9 = 6;
	public final static int id_e = 3;
	public final static int id_e0 = 4;
	public final static int id_e1 = 35;
	public final static int id_e2 = 0;
	public final static int id_e3 = 4;
	public final static int id_e5 = 1;
	public final static int id_e7 = 14;
	public final static int id_e8 = 23;
	public final static int id_e9 = 7;
	public final static int id_f = 4;
	public final static int id_f0 = 5;
	public final static int id_f1 = 36;
	public final static int id_f2 = 2;
	public final static int id_f3 = 5;
	public final static int id_f4 = 0;
	public final static int id_f5 = 2;
	public final static int id_f6 = 0;
	public final static int id_f7 = 15;
	public final static int id_f8 = 24;
	public final static int id_g = 5;
	public final static int id_g0 = 6;
	public final static int id_g1 = 37;
	public final static int id_g2 = 3;
	public final static int id_g3 = 6;
	public final static int id_g4 = 1;
	public final static int id_g5 = 3;
	public final static int id_g6 = 2;
	public final static int id_g7 = 16;
	public final static int id_g8 = 25;
	public final static int id_h = 6;
	public final static int id_h0 = 7;
	/**
	 * id_h1 is 39 while id_g1 is 37, so this 1-suffixed run skips 38. A caller that steps through
	 * these values with a loop counter would not land on every name.
	 */
	public final static int id_h1 = 39;
	public final static int id_h2 = 4;
	public final static int id_h3 = 7;
	public final static int id_h4 = 2;
	public final static int id_h5 = 4;
	public final static int id_h6 = 3;
	public final static int id_h7 = 17;
	public final static int id_h8 = 26;
	public final static int id_i = 7;
	public final static int id_i0 = 8;
	public final static int id_i1 = 40;
	public final static int id_i2 = 5;
	public final static int id_i3 = 8;
	public final static int id_i4 = 3;
	public final static int id_i5 = 5;
	public final static int id_i6 = 4;
	public final static int id_i7 = 18;
	public final static int id_i8 = 27;
	public final static int id_j0 = 9;
	public final static int id_j1 = 41;
	public final static int id_j3 = 9;
	public final static int id_j5 = 6;
	public final static int id_j6 = 5;
	public final static int id_j7 = 19;
	public final static int id_j8 = 28;
	public final static int id_k = 0;
	public final static int id_k0 = 10;
	public final static int id_k2 = 0;
	public final static int id_k3 = 10;
	public final static int id_k4 = 0;
	public final static int id_k5 = 7;
	public final static int id_k6 = 6;
	public final static int id_k7 = 20;
	public final static int id_k8 = 29;
	public final static int id_l = 1;
	public final static int id_l0 = 11;
	public final static int id_l1 = 0;
	public final static int id_l2 = 1;
	public final static int id_l3 = 11;
	public final static int id_l4 = 1;
	public final static int id_l5 = 8;
	public final static int id_l6 = 7;
	public final static int id_l7 = 21;
	public final static int id_l8 = 30;
	public final static int id_m = 2;
	public final static int id_m0 = 12;
	public final static int id_m1 = 1;
	public final static int id_m3 = 12;
	public final static int id_m5 = 9;
	public final static int id_m6 = 8;
	public final static int id_m7 = 22;
	public final static int id_m8 = 31;
	public final static int id_n0 = 13;
	public final static int id_n1 = 2;
	public final static int id_n2 = 0;
	public final static int id_n3 = 13;
	public final static int id_n4 = 0;
	public final static int id_n5 = 10;
	public final static int id_n6 = 9;
	public final static int id_n7 = 23;
	public final static int id_n8 = 32;
	public final static int id_o = 0;
	public final static int id_o0 = 14;
	public final static int id_o1 = 3;
	public final static int id_o2 = 1;
	public final static int id_o3 = 14;
	public final static int id_o4 = 1;
	public final static int id_o5 = 11;
	public final static int id_o6 = 10;
	public final static int id_o7 = 24;
	public final static int id_o8 = 33;
	public final static int id_p = 1;
	public final static int id_p0 = 15;
	public final static int id_p1 = 4;
	public final static int id_p2 = 2;
	public final static int id_p3 = 15;
	public final static int id_p5 = 12;
	public final static int id_p6 = 11;
	public final static int id_p7 = 25;
	public final static int id_p8 = 34;
	public final static int id_q = 2;
	public final static int id_q0 = 16;
	public final static int id_q1 = 5;
	public final static int id_q2 = 3;
	public final static int id_q3 = 16;
	public final static int id_q4 = 0;
	public final static int id_q5 = 13;
	public final static int id_q6 = 12;
	public final static int id_q8 = 35;
	public final static int id_r = 3;
	public final static int id_r0 = 17;
	public final static int id_r1 = 6;
	public final static int id_r2 = 4;
	/**
	 * id_q3 is 16 and id_r3 is 19, so the 3-suffixed run, which climbs by one from id_a3 = 0,
	 * skips 17 and 18 here.
	 */
	public final static int id_r3 = 19;
	public final static int id_r4 = 1;
	public final static int id_r5 = 14;
	public final static int id_r6 = 13;
	public final static int id_r7 = 0;
	public final static int id_r8 = 36;
	public final static int id_s = 4;
	public final static int id_s2 = 5;
	public final static int id_s3 = 20;
	public final static int id_s4 = 2;
	public final static int id_s5 = 15;
	public final static int id_s6 = 14;
	public final static int id_s7 = 1;
	public final static int id_s8 = 37;
	public final static int id_t = 5;
	public final static int id_t0 = 3;
	public final static int id_t1 = 0;
	public final static int id_t2 = 6;
	public final static int id_t5 = 16;
	public final static int id_t6 = 15;
	public final static int id_t7 = 2;
	public final static int id_t8 = 38;
	public final static int id_u = 6;
	public final static int id_u1 = 1;
	public final static int id_u2 = 7;
	public final static int id_u3 = 0;
	public final static int id_u4 = 0;
	public final static int id_u5 = 17;
	public final static int id_u6 = 16;
	public final static int id_u7 = 3;
	public final static int id_u8 = 39;
	public final static int id_v = 7;
	public final static int id_v0 = 0;
	public final static int id_v1 = 2;
	public final static int id_v2 = 8;
	public final static int id_v3 = 1;
	public final static int id_v4 = 1;
	public final static int id_v5 = 18;
	public final static int id_v6 = 17;
	public final static int id_v7 = 4;
	public final static int id_v8 = 40;
	public final static int id_w = 8;
	public final static int id_w0 = 1;
	public final static int id_w2 = 9;
	public final static int id_w3 = 2;
	public final static int id_w4 = 2;
	public final static int id_w5 = 19;
	public final static int id_w6 = 18;
	public final static int id_w7 = 5;
	public final static int id_w8 = 41;
	public final static int id_x = 9;
	public final static int id_x0 = 2;
	public final static int id_x1 = 0;
	public final static int id_x2 = 10;
	public final static int id_x5 = 20;
	public final static int id_x6 = 19;
	public final static int id_x7 = 6;
	public final static int id_x8 = 42;
	public final static int id_y = 10;
	public final static int id_y0 = 3;
	public final static int id_y1 = 1;
	public final static int id_y2 = 11;
	public final static int id_y3 = 1;
	public final static int id_y4 = 0;
	/**
	 * id_y5 is 23 while id_x5 is 20, a second place where a run jumps by more than one between
	 * neighbouring letters.
	 */
	public final static int id_y5 = 23;
	public final static int id_y6 = 20;
	public final static int id_y7 = 7;
	public final static int id_y8 = 43;
	public final static int id_z = 11;
	public final static int id_z0 = 4;
	public final static int id_z2 = 12;
	public final static int id_z3 = 2;
	public final static int id_z4 = 1;
	public final static int id_z5 = 24;
	public final static int id_z6 = 21;
	public final static int id_z7 = 8;
	public final static int id_z8 = 44;
	/**
	 * Each field from here on is an int array. final fixes only the reference: elements can still
	 * be assigned through the field, and since all readers share one array object, such a write is
	 * seen everywhere. These arrays are built during class initialization rather than inlined like
	 * the scalars. arr_a has 8 elements, so valid indices run from 0 to 7, and index 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static int[] arr_a = {16842964,16843919,16844096,2130969120,2130969156,2130969470,2130969471,2130970042};
	/**
	 * Every array in the class lists its elements in strictly ascending order with no repeats, so
	 * java.util.Arrays.binarySearch returns a correct index on any of them. Adding a value out of
	 * order would break that for the array it lands in.
	 */
	public final static int[] arr_j = {2130969464,2130969465,2130969466};
	/**
	 * Elements fall into two bands: one from 16842754 to 16844165 and one from 2130968612 to
	 * 2130970342. Because of the ordering, any lower-band value in an array precedes every
	 * higher-band one. arr_n has only higher-band values, while arr_a above has three low values
	 * and then five high ones.
	 */
	public final static int[] arr_n = {2130968708,2130968718,2130968719,2130968721,2130968722,2130968723,2130969302,2130969303,2130969591,2130969696,2130970293,2130970294};
	public final static int[] ARR_A = {16843065,2130969251,2130969336,2130969631,2130969980,2130969982,2130970246,2130970249,2130970251};
	/**
	 * The same value can sit at different positions in different arrays. 2130969120 is index 3 in
	 * arr_a but index 1 here in ARR_J, so a position found in one array cannot be used to read
	 * another.
	 */
	public final static int[] ARR_J = {2130968716,2130969120,2130969172,2130969173,2130969174,2130969175,2130969176,2130969254,2130969688,2130969714,2130969716,2130969717};
	public final static int[] ARR_W = {16843072,2130969354};
	/**
	 * ARR_Z has 19 elements, indices 0 to 18. Its three lower-band values come first, then
	 * 2130968716 at index 3.
	 */
	public final static int[] ARR_Z = {16843039,16843040,16843840,2130968716,2130968732,2130968733,2130968734,2130968735,2130968736,2130968738,2130968739,2130968740,2130969240,2130969714,2130969716,2130969717,2130969720,2130969953,2130969956};
	public final static int[] arr_s0 = {16843071,16843072,2130968799,2130968800,2130968801,2130968803,2130968804,2130968805,2130969001,2130969002,2130969004,2130969005,2130969007};
	/**
	 * arr_u0 has 42 elements, indices 0 to 41. The first 7 are lower-band values and the rest
	 * belong to the higher band.
	 */
	public final static int[] arr_u0 = {16842804,16842901,16842904,16842923,16843039,16843087,16843237,2130968839,2130968840,2130968843,2130968844,2130968846,2130968847,2130968848,2130968850,2130968851,2130968852,2130968853,2130968854,2130968855,2130968856,2130968861,2130968862,2130968863,2130968865,2130968915,2130968916,2130968917,2130968918,2130968919,2130968920,2130968921,2130969141,2130969252,2130969307,2130969312,2130969875,2130969953,2130969956,2130969984,2130970169,2130970184};
	public final static int[] arr_k1 = {2130968838,2130968857,2130968858,2130968859,2130969914,2130970001,2130970003};
	public final static int[] arr_s1 = {2130969337,2130969339,2130969340};
	public final static int[] arr_w1 = {2130968910,2130968913};
	public final static int[] arr_z1 = {2130968911,2130969578,2130969915};
	/**
	 * ARR_D1 holds 22 elements, all in the higher band, indices 0 to 21.
	 */
	public final static int[] ARR_D1 = {2130968926,2130968927,2130968928,2130969008,2130969158,2130969159,2130969160,2130969161,2130969162,2130969163,2130969164,2130969165,2130969171,2130969234,2130969595,2130969889,2130969891,2130970043,2130970218,2130970220,2130970221,2130970231};
	public final static int[] arr_a2 = {2130969395,2130969396};
	public final static int[] arr_d2 = {2130968925,2130969120,2130969166,2130969252,2130969984,2130969998};
	public final static int[] arr_j2 = {2130968730,2130968731};
	public final static int[] arr_m2 = {16842766,2130968716,2130968717,2130968752,2130969120,2130969141,2130969177,2130969178,2130969252,2130969304,2130969594,2130969830,2130969875,2130969953,2130969956,2130969984,2130970285};
	/**
	 * ARR_C2 has a single element, so only index 0 is valid. That element equals the first element
	 * of arr_j2, but the two are separate arrays.
	 */
	public final static int[] ARR_C2 = {2130968730};
	public final static int[] ARR_E2 = {2130969370,2130969476};
	public final static int[] ARR_H2 = {16843017,16843264,2130969235};
	public final static int[] ARR_L2 = {2130969714,2130969716,2130969717,2130969720};
	public final static int[] ARR_P2 = {2130969326,2130969338};
	public final static int[] ARR_S2 = {2130968709,2130968710,2130968711,2130968712};
	/**
	 * ARR_X2 has a single lower-band element, 16843296, at index 0.
	 */
	public final static int[] ARR_X2 = {16843296};
	/**
	 * ARR_Z2 has 21 elements: six lower-band values at indices 0 to 5, then fifteen higher-band
	 * ones at indices 6 to 20.
	 */
	public final static int[] ARR_Z2 = {16842964,16843191,16843192,16843193,16843194,16843237,2130968716,2130968717,2130969018,2130969120,2130969305,2130969308,2130969309,2130969310,2130969313,2130969314,2130969875,2130969953,2130969956,2130970045,2130970046};
	public final static int[] arr_t3 = {2130968837,2130969914,2130970003};
	public final static int[] arr_x3 = {16843277,2130969044,2130969045,2130969046,2130969047,2130969695,2130969854,2130970340,2130970341,2130970342};
	public final static int[] ARR_G3 = {16843191,16843192,16843193,16843194,2130969352,2130969363,2130969364,2130969371,2130969372,2130969376};
	public final static int[] ARR_R3 = {16843237,2130968802,2130968839,2130968841,2130968842,2130968843,2130969875,2130969953,2130969956,2130970038,2130970045,2130970046};
	/**
	 * arr_b4 and arr_j4 hold the same two values but are distinct objects. arr_b4 == arr_j4 is
	 * false, Arrays.equals(arr_b4, arr_j4) is true, and writing into one leaves the other
	 * unchanged.
	 */
	public final static int[] arr_b4 = {2130968797,2130970287};
	public final static int[] arr_e4 = {2130969076,2130969078,2130969079,2130969081};
	public final static int[] arr_j4 = {2130968797,2130970287};
	/**
	 * The pair 2130969953, 2130969956 that forms arr_m4 also appears as adjacent elements in
	 * ARR_Z, arr_u0, arr_m2, ARR_Z2, ARR_R3, arr_c5, ARR_U5 and ARR_G7. ARR_E4 holds only the
	 * first of the two.
	 */
	public final static int[] arr_m4 = {2130969953,2130969956};
	/**
	 * arr_p4 and arr_t4 differ only in their first element; their last two values are equal.
	 */
	public final static int[] arr_p4 = {16843958,16844159,2130969473};
	public final static int[] arr_t4 = {16842804,16844159,2130969473};
	public final static int[] arr_x4 = {2130968912,2130969380};
	public final static int[] ARR_A4 = {2130969688,2130970052,2130970219};
	public final static int[] ARR_E4 = {16843093,16843097,16843173,2130969549,2130969953};
	public final static int[] ARR_K4 = {2130968716,2130969120,2130969350,2130969351,2130969356,2130969357,2130969360,2130969361,2130969362,2130969374,2130969375,2130969376,2130969385,2130969623};
	public final static int[] ARR_Z4 = {2130969245,2130969624};
	/**
	 * arr_c5 has 25 elements, indices 0 to 24. 2130969120 sits at index 3 here, as it does in
	 * arr_a.
	 */
	public final static int[] arr_c5 = {16842964,16842973,16843039,2130969120,2130969245,2130969351,2130969353,2130969355,2130969356,2130969357,2130969358,2130969363,2130969364,2130969365,2130969366,2130969367,2130969368,2130969369,2130969373,2130969376,2130969623,2130969953,2130969956,2130970048,2130970049};
	/**
	 * ARR_A5, ARR_F5 and ARR_H5 each hold one element, so index 0 is the only valid index for
	 * each.
	 */
	public final static int[] ARR_A5 = {2130969578};
	public final static int[] ARR_C5 = {2130969632,2130970292};
	public final static int[] ARR_F5 = {2130969345};
	public final static int[] ARR_H5 = {2130968737};
	public final static int[] ARR_J5 = {2130969013,2130969014,2130969015,2130969016,2130969017,2130969019,2130969020,2130969021,2130969022,2130969023};
	public final static int[] ARR_U5 = {2130969001,2130969002,2130969003,2130969004,2130969005,2130969006,2130969007,2130969953,2130969956,2130970045,2130970046};
	/**
	 * arr_e6 has 22 elements: five lower-band values, then seventeen higher-band ones.
	 */
	public final static int[] arr_e6 = {16842766,16842788,16843078,16843486,16843487,2130969243,2130969244,2130969383,2130969384,2130970196,2130970197,2130970199,2130970200,2130970201,2130970207,2130970208,2130970209,2130970213,2130970246,2130970247,2130970248,2130970250};
	public final static int[] ARR_A6 = {16843039,2130968612,2130968678,2130968713,2130968716,2130968717,2130969120,2130969589};
	public final static int[] ARR_J6 = {2130970287};
	/**
	 * ARR_L6 has only lower-band values, and its first element, 16842754, is the smallest value in
	 * any array of the class.
	 */
	public final static int[] ARR_L6 = {16842754,16842994,16843087};
	/**
	 * ARR_P6 has 26 higher-band elements, indices 0 to 25. Its values rise almost one at a time,
	 * so nearby indices hold nearly equal numbers and an off-by-one read is easy to miss.
	 */
	public final static int[] ARR_P6 = {2130970073,2130970074,2130970075,2130970076,2130970077,2130970078,2130970079,2130970080,2130970081,2130970082,2130970083,2130970084,2130970085,2130970086,2130970087,2130970088,2130970089,2130970090,2130970091,2130970092,2130970093,2130970094,2130970096,2130970098,2130970099,2130970100};
	/**
	 * arr_q7 has 16 elements. The twelve lower-band values at indices 0 to 11 include 16844165,
	 * the largest lower-band value in the class.
	 */
	public final static int[] arr_q7 = {16842901,16842902,16842903,16842904,16842906,16842907,16843105,16843106,16843107,16843108,16843692,16844165,2130969221,2130969232,2130970105,2130970179};
	public final static int[] ARR_E7 = {2130970174};
	/**
	 * ARR_G7 is the longest array, with 65 elements and valid indices 0 to 64. The highest
	 * higher-band value overall, 2130970342, lies in arr_x3, about 16.5 million below
	 * Integer.MAX_VALUE, so adding a larger amount to any element wraps to a negative int.
	 */
	public final static int[] ARR_G7 = {16842766,16842906,16843039,16843071,16843088,2130968758,2130968759,2130968760,2130968761,2130968762,2130968763,2130968764,2130968765,2130968766,2130968767,2130968768,2130969024,2130969025,2130969026,2130969027,2130969028,2130969029,2130969132,2130969133,2130969134,2130969135,2130969136,2130969137,2130969148,2130969149,2130969150,2130969151,2130969152,2130969153,2130969154,2130969157,2130969247,2130969248,2130969249,2130969250,2130969257,2130969258,2130969259,2130969260,2130969725,2130969726,2130969727,2130969728,2130969729,2130969777,2130969778,2130969779,2130969826,2130969827,2130969828,2130969953,2130969956,2130970029,2130970030,2130970031,2130970032,2130970033,2130970056,2130970057,2130970058};
	/**
	 * ARR_S8 has three elements: one lower-band value followed by two higher-band ones.
	 */
	public final static int[] ARR_S8 = {16842804,2130969139,2130969140};
	/**
	 * ARR_W8 has 8 elements: seven lower-band values at indices 0 to 6 and 2130968716 at index 7.
	 * That value also appears in ARR_J, ARR_Z, arr_m2, ARR_Z2, ARR_K4 and ARR_A6.
	 */
	public final static int[] ARR_W8 = {16842804,16842904,16842965,16842998,16843071,16843072,16843087,2130968716};
}
