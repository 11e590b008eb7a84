/*
 * Host stand-in: the options an operation runs with; the stand-in's operations take none.
 */
package kd.bos.dataentity;

public class OperateOption {
}
