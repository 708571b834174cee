package com.norbevia.ppes.ppservice.attributetreeprotocol;

/** A class containing binary data. In the context of citex_ppes messaging,
it is used for raw bytes in a BLOB or raw bytes in a CLOB. */
class BlobNode extends AttributeTreeNode {

    /**
     * The byte count may be smaller than m_Bytes.length. m_Bytes is null whenever the count is 0
     * or below.
     */
    protected int m_iByteCount;
    protected byte[] m_Bytes;

    /** Constructs a blob with zero length. */
	BlobNode() {
		super(AttributeTree.BLOBNODE);
		m_iByteCount = 0;
	}

    /**
    Constructs a blob of given size.
    @param iByteCount Number of bytes in the blob.
    @param bytes bytes to be copied into the node.
    */
	BlobNode(int iByteCount, byte[] bytes) {
		super(AttributeTree.BLOBNODE);
        m_iByteCount = iByteCount;
		// When iByteCount is above 0, bytes must be non-null. With a count of 0 or below, the
		// array is ignored and left null.
		if (iByteCount > 0) {
            m_Bytes = bytes.clone();
        }
	}

    /** Duplicates the blob. The parameters are ignored. */
	AttributeTreeNode Clone(boolean bAll, int iDepth) {
		// The array is copied again here, so the clone shares no bytes with this node.
		return new BlobNode(GetByteCount(), GetBytes());
    }

    /** Returns the number of "meaningful" bytes in the array
    obtained via GetBytes(). (May be less than the allocated array length)*/
	int GetByteCount() { return m_iByteCount; }

    /** Returns the array of bytes in this BLOB.
    (The returned array may contain unused bytes at the end.)*/
	byte[] GetBytes() { return m_Bytes; }        

    /** Replaces the contents of the blob.
    @param iByteCount Number of bytes in the blob.
    @param bytes bytes to be copied into the blob node.
    */
	public void SetContent(int iByteCount, byte[] bytes) {
        m_iByteCount = iByteCount;
		// The array is copied, so later changes to the caller's array do not affect the node.
		if (iByteCount > 0) {
            m_Bytes = bytes.clone();
        } else {
            m_Bytes = null;
        }
	}

}
