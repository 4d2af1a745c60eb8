/*
 * Holds one bookable package as parcelled data, nesting its sub-packages as further PackageBO
 * objects. equals and hashCode rest only on reference and parentReference. Sets and map keys
 * therefore treat two packages with the same pair as one, even when their titles or prices differ.
 * The Parcel constructor mirrors writeToParcel field by field and recurses through CREATOR for the
 * sub-package list.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A package (forfait) of an operation, with its sub-packages. Two packages are equal when they
 * have the same reference under the same parent reference. Parcelled field by field in a fixed
 * order.
 */
public class PackageBO implements Parcelable {

	private String reference;
	private String referenceTp;
	private String title;
	private List<String> descriptions;
	private String nature;
	private String niveauZt;
	private String operation;
	private String typeOperation;
	private String typeBtob;
	/**
	 * Stored and parcelled as an int, so a fractional price must be scaled before it is set.
	 */
	private int price;
	private String parentReference;
	private int operationId;
	private int maintenanceStepId;
	private List<PackageBO> subpackages;

	public PackageBO() {
	}

	protected PackageBO(Parcel in) {
		reference = in.readString();
		referenceTp = in.readString();
		title = in.readString();
		descriptions = in.createStringArrayList();
		nature = in.readString();
		niveauZt = in.readString();
		operation = in.readString();
		typeOperation = in.readString();
		typeBtob = in.readString();
		price = in.readInt();
		parentReference = in.readString();
		operationId = in.readInt();
		maintenanceStepId = in.readInt();
		// Recursive: each sub-package is read by this same CREATOR, which reads its own
		// sub-packages in turn. A null list written by writeTypedList comes back as null.
		subpackages = in.createTypedArrayList(CREATOR);
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReferenceTp() {
		return referenceTp;
	}

	public void setReferenceTp(String referenceTp) {
		this.referenceTp = referenceTp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<String> descriptions) {
		this.descriptions = descriptions;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getNiveauZt() {
		return niveauZt;
	}

	public void setNiveauZt(String niveauZt) {
		this.niveauZt = niveauZt;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getTypeOperation() {
		return typeOperation;
	}

	public void setTypeOperation(String typeOperation) {
		this.typeOperation = typeOperation;
	}

	public String getTypeBtob() {
		return typeBtob;
	}

	public void setTypeBtob(String typeBtob) {
		this.typeBtob = typeBtob;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getParentReference() {
		return parentReference;
	}

	public void setParentReference(String parentReference) {
		this.parentReference = parentReference;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public int getMaintenanceStepId() {
		return maintenanceStepId;
	}

	public void setMaintenanceStepId(int maintenanceStepId) {
		this.maintenanceStepId = maintenanceStepId;
	}

	public List<PackageBO> getSubpackages() {
		return subpackages;
	}

	public void setSubpackages(List<PackageBO> subpackages) {
		this.subpackages = subpackages;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Uses instanceof rather than a class check, so a subclass instance with the same pair
		// also compares equal.
		if (!(o instanceof PackageBO)) {
			return false;
		}
		PackageBO other = (PackageBO) o;
		// Null-safe on both fields. Two packages with null references under the same parent are
		// equal, while the same reference under two different parents is not.
		return (reference == null ? other.reference == null : reference.equals(other.reference))
				&& (parentReference == null ? other.parentReference == null : parentReference.equals(other.parentReference));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal packages hash alike. For example, both
		// fields null gives 31 * 0 + 0 = 0.
		int result = reference != null ? reference.hashCode() : 0;
		return 31 * result + (parentReference != null ? parentReference.hashCode() : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match the Parcel constructor exactly. Sub-packages are written
		// last, each through its own writeToParcel.
		dest.writeString(reference);
		dest.writeString(referenceTp);
		dest.writeString(title);
		dest.writeStringList(descriptions);
		dest.writeString(nature);
		dest.writeString(niveauZt);
		dest.writeString(operation);
		dest.writeString(typeOperation);
		dest.writeString(typeBtob);
		dest.writeInt(price);
		dest.writeString(parentReference);
		dest.writeInt(operationId);
		dest.writeInt(maintenanceStepId);
		dest.writeTypedList(subpackages);
	}

	public static final Creator<PackageBO> CREATOR = new Creator<PackageBO>() {
		@Override
		public PackageBO createFromParcel(Parcel source) {
			return new PackageBO(source);
		}

		@Override
		public PackageBO[] newArray(int size) {
			return new PackageBO[size];
		}
	};
}
