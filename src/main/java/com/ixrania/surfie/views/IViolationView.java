package com.ixrania.surfie.views;

import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;

/**
 * A row that shows one violation.
 */
public interface IViolationView {

    void setData(ViolationResponseEntity data);
}
