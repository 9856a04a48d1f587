/*
 * Three states a transfer can be in: succeeded, failed or pending.
 */
package melberel.basevault;

public enum TransferStatus
{
	TRANSFER_SUCCESS,
	TRANSFER_FAILED,
	TRANSFER_PENDING
}
