/*
 * Serialises attribute trees to a binary stream and reads them back, using short token codes in
 * place of XML tags. Store writes a format marker and then lets the tree drive this visitor. The
 * enterTree, leaveTree and visit callbacks each write one token followed by an encoded name and
 * the node's data, and Store finishes with an end-of-tree token. Load reads the marker and the
 * root token, and for a subtree hands off to LoadTree. LoadTree keeps a stack of open subtrees and
 * attaches each decoded node to the current one. The stream and the specialised-only flag are set
 * by each Store call, so the callbacks rely on Store having run first.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

public class FastTreeStreamer extends AttributeTreeVisitor
{
	
  //
  //	Streams attribute trees without XML tags. Simple markers called tokens
  //	define the break points in the stream.
  //

	private OutputStream		m_os        	= null;
	private DataOutputStream	m_dos       	= null;
	/**
	 * When true, int and string nodes that are not marked specialised are left out of the stream,
	 * while blobs and subtree markers are written regardless; each Store call resets it.
	 */
	private boolean		        m_bSendSpecializedOnly = true;
	private CEncode             m_encoder;
	private CDecode             m_decoder;

	/**
	 * Token codes are written with writeShort and read back with readUnsignedShort, so writer and
	 * reader must agree on the values and keep them within 0 to 65535; every token except
	 * end-of-tree is followed by an encoded name.
	 */
	private final int ftsSTART_SUBTREE = 1;
	private final int ftsEND_SUBTREE = 2;
	private final int ftsINT = 3;
	private final int ftsSTRING = 4;
	private final int ftsBLOB = 5;
	private final int ftsEND_OF_TREE = 6;

	public FastTreeStreamer(String charset)
	{
		m_os       = null;
        m_encoder = new CEncode(charset);
        m_decoder = new CDecode(charset);
	}
	
	public boolean enterTree(String name, AttributeTree tree)
	{
		try {
                m_dos.writeShort(ftsSTART_SUBTREE);
	              // A null name and an empty name are both written as an empty string, so the
	              // reader cannot tell them apart.
	              if (name != null && name.length() != 0)			
	                m_encoder.Encode(m_dos, name );
	              else
	                  m_encoder.Encode(m_dos, "");
            }
            catch (IOException ioe) {
		return false;
            }

            return true;
	}
	
	public boolean leaveTree(String name, AttributeTree tree)
	{
		try {
                m_dos.writeShort(ftsEND_SUBTREE);
	            // The empty name after the end token is needed because LoadTree reads a name after
	            // every token other than end-of-tree.
	            m_encoder.Encode(m_dos, "" );
            }
            catch (IOException ioe) {
		return false;
            }

            return true;
	}
	
	private void LoadTree( DataInputStream dis, AttributeTree tree) throws IOException
	{
        AttributeTree currentSubtree = tree;
        Stack treeStack = new Stack();
        // The root is pushed once because Load has already consumed the root's start token, so the
        // root's own end token needs an entry to pop. Example: INT a, START b, INT c, END, END
        // puts c into b; the first END returns to the root and the second pops this initial entry.
        treeStack.push( tree );
	    AttributeTreeNode node = null;
		
		while (true)
		{
            int iCode = dis.readUnsignedShort( );
            // End-of-tree is tested before any name is read because Store writes that token with
            // no name after it.
            if (ftsEND_OF_TREE == iCode)
              break;
            String sName = m_decoder.ReadString( dis );

		switch( iCode )
		{
			case ftsSTART_SUBTREE:
            {
                AttributeTree newSubTree = new AttributeTree();
                currentSubtree.m_children.put(sName,newSubTree);
 	            treeStack.push( currentSubtree );
                currentSubtree = newSubTree;
            }    			
			break;
			case ftsEND_SUBTREE:
                currentSubtree = (AttributeTree)treeStack.pop();
			break;
			case ftsINT:
             {
	              node = new IntNode( m_decoder.ReadInt( dis ) );
                  currentSubtree.m_children.put(sName,node);
              
                  // After the value come a short flag, where any nonzero value means specialised,
                  // and then the subtype string, in the order visitInt writes them.
                  int iSpecialized = dis.readShort();
                  node.setSpecialized(iSpecialized == 0 ? false : true);
                  String sSubType = m_decoder.ReadString( dis );
                  node.setSubType(sSubType);
             }
			break;
			case ftsSTRING:
			{
	              node = new StringNode( m_decoder.ReadString( dis ) );
                  currentSubtree.m_children.put(sName,node);
                  int iSpecialized = dis.readShort();
                  node.setSpecialized(iSpecialized == 0 ? false : true);
                  String sSubType = m_decoder.ReadString( dis );
                  node.setSubType(sSubType);
			}
			break;
			case ftsBLOB:
			{
	              int iByteCount = dis.readInt();
	              byte[] bytes = new byte[ iByteCount ];
	              dis.readFully( bytes );
	              BlobNode blb = new BlobNode( iByteCount, bytes);
                  currentSubtree.m_children.put(sName,blb);
			}
			break;
			case ftsEND_OF_TREE:
                return;
			default:
				throw new IOException();
		}
	  }		
	}

	
	public boolean visitBlob(String name, BlobNode blb)
	{
		try {
	   		 m_dos.writeShort(ftsBLOB);
	   		 m_encoder.Encode(m_dos, name );
	    	 m_encoder.Encode(m_dos, blb.GetByteCount() );
	    	 m_dos.write(blb.GetBytes());
	    }
	    catch (IOException ioe) {
	    	return false;
	    }

	    return true;
    }
	
	public boolean visitInt(String sName, IntNode inode)
	{
	    //
	    // Don't send any nodes that should not be sent.
	    //
	    if (m_bSendSpecializedOnly)
	      if (!inode.isSpecialized())
	      	return true;
	    
	    if (sName != null)
	    {
		try {
		    m_dos.writeShort(ftsINT);
		    m_encoder.Encode(m_dos, sName );
		    m_encoder.Encode(m_dos, inode.GetValue() );
		    m_dos.writeShort(inode.isSpecialized() ? 1 : 0);
		    m_encoder.Encode(m_dos, inode.getSubType() );
	    	}
	    	catch (IOException ioe) {
		    return false;
	    	}
            }	
            
	    return true;
	}
	
	public boolean visitString(String sName, StringNode snode)
	{
        //
        // Don't send any nodes that should not be sent.
        //
        if (m_bSendSpecializedOnly)
          if (!snode.isSpecialized())
          	return true;
        
		try {
		   m_dos.writeShort(ftsSTRING);
   		   m_encoder.Encode(m_dos, sName );
    	 	   m_encoder.Encode(m_dos, snode.GetValue() );
    	 	   m_dos.writeShort(snode.isSpecialized() ? 1 : 0);
    	 	   m_encoder.Encode(m_dos, snode.getSubType()  );
	    }
	    catch (IOException ioe) {
		return false;
	    }
	    return true;
	}
	
	/**
	 * Reads back one Store result; the format marker and the root name are read and dropped
	 * unchecked, and only the root token decides the type of node returned.
	 */
	public AttributeTreeNode Load( DataInputStream dis ) throws IOException
	{
		AttributeTreeNode node = null;
		
		// format marker
		m_decoder.ReadString( dis );

		int iCode = dis.readUnsignedShort( );

		// name of the root node
        m_decoder.ReadString( dis );
		switch( iCode )
		{
			case ftsSTART_SUBTREE:
			{
                node = new AttributeTree();
                // LoadTree continues after the root's start token and reads through the root's end
                // token and the end-of-tree token; leaf results have no end-of-tree token after
                // them, since Store writes none for a single leaf.
                LoadTree( dis, (AttributeTree)node );
			}
			break;
			case ftsINT:
            {
            
                node = new IntNode( m_decoder.ReadInt( dis ) );
                int iSpecialized = dis.readShort();
                node.setSpecialized(iSpecialized == 0 ? false : true);
                String sSubType = m_decoder.ReadString( dis );
                node.setSubType(sSubType);   			
            }
			break;
			case ftsSTRING:
            {
            	node = new StringNode( m_decoder.ReadString( dis ) );
                
                int iSpecialized = dis.readShort();
                node.setSpecialized(iSpecialized == 0 ? false : true);
                String sSubType = m_decoder.ReadString( dis );
                node.setSubType(sSubType);
            }
			break;
			case ftsBLOB:
			{
	                int iByteCount = m_decoder.ReadInt( dis );
	                byte[] bytes = new byte[ iByteCount ];
	                dis.readFully( bytes );
	                node = new BlobNode( iByteCount, bytes);
			}
			break;
			default:
				throw new IOException();
			}		
			return node;
	}
	
	private void SetOutputStream( DataOutputStream os ){ m_dos = os; }
	
	/**
	 * Writes the format marker, lets the tree visit its nodes down to iDepth through the callbacks
	 * here, then writes the bare end-of-tree token and flushes.
	 */
	public void Store(DataOutputStream os, AttributeTree tree, String sRootName, int iDepth, boolean bSendSpecializedOnly)
		throws IOException
	{
		SetOutputStream(os);
		m_bSendSpecializedOnly = bSendSpecializedOnly;
		
        m_encoder.Encode(m_dos, "ATFormat2");

		tree.Visit(this, sRootName, iDepth);
		m_dos.writeShort(ftsEND_OF_TREE);
		
		m_dos.flush();
	}
	
	/**
	 * Leaves are written after the marker under an empty name by the matching visit method, and a
	 * false result becomes an IOException; a subtree goes to the tree overload, which writes its
	 * own marker, so the marker appears once either way.
	 */
	public void Store(DataOutputStream os, AttributeTreeNode node, String sRootName, int iDepth, boolean bSendSpecializedOnly)
		throws IOException
	{
		SetOutputStream(os);
		m_bSendSpecializedOnly = bSendSpecializedOnly;

		switch (node.GetType())
		{
		case AttributeTree.INTNODE:
	          m_encoder.Encode(m_dos, "ATFormat2");
			  if (!visitInt("", (IntNode)node)) throw new IOException();
			break;
		case AttributeTree.STRINGNODE:
	          m_encoder.Encode(m_dos, "ATFormat2");
			  if (!visitString("", (StringNode)node)) throw new IOException();
			break;
		case AttributeTree.BLOBNODE:
	          m_encoder.Encode(m_dos, "ATFormat2");
			  if (!visitBlob("", (BlobNode)node)) throw new IOException();
			break;
		case AttributeTree.TREENODE:
			  Store(os, (AttributeTree)node, sRootName, iDepth, bSendSpecializedOnly);
			break;
		default:
			  		
		}
		
		m_dos.flush();
	}
}
