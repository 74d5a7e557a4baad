// Stand-in for com.bun.miitmdid.interfaces.IdSupplier (MSA OAID SDK): the ids a device vendor's
// id service supplies.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
