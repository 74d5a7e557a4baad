/*
 * Stand-in for libmsaoaidsec.so, the native library that the MSA OAID SDK packages and that
 * OaIdUtils loads with System.loadLibrary("msaoaidsec"). The SDK's Java side is a stand-in here
 * (stubs/java/com/bun/miitmdid), so the library exports nothing; the build compiles it for the
 * host into target/native so that the load succeeds as it does on a phone.
 */
int msaoaidsec_stand_in;
