package d.a.a.i;

import org.bouncycastle.crypto.engines.DESedeEngine;

// Stand-in for the crypto library's triple DES engine.
public class a_2 extends DESedeEngine {
}
