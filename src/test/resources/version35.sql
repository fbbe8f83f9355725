CREATE TABLE SysProperties (id SERIAL PRIMARY KEY, sysKey VARCHAR(50) NOT NULL, sysValue VARCHAR(255),
   readAllowed BOOLEAN NOT NULL, writeAllowed BOOLEAN NOT NULL);
INSERT INTO SysProperties (sysKey, sysValue, readAllowed, writeAllowed)
   VALUES ('DatabaseVersion', '35', true, false), ('leaveTags', 'true', true, true);
CREATE TABLE StateConst (id SERIAL PRIMARY KEY, name VARCHAR(60), code VARCHAR(30), countryConstID INTEGER);
INSERT INTO StateConst (id, name, code) VALUES (1, 'Long', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ');
CREATE TABLE Address (id SERIAL PRIMARY KEY, accountID INTEGER, name VARCHAR(41), address VARCHAR(90),
   city VARCHAR(30), stateID INTEGER, zip VARCHAR(10));
INSERT INTO Address (accountID, name, stateID) VALUES (1, 'Acme', 1);
CREATE TABLE Customer (id SERIAL PRIMARY KEY, accountID INTEGER, name VARCHAR(41));
CREATE TABLE Vendor (id SERIAL PRIMARY KEY, accountID INTEGER, name VARCHAR(41));
CREATE VIEW CustomerContactView AS SELECT Customer.name, StateConst.code FROM Customer
   JOIN Address ON Address.accountID = Customer.accountID JOIN StateConst ON StateConst.id = Address.stateID;
CREATE VIEW VendorContactView AS SELECT Vendor.name, StateConst.code FROM Vendor
   JOIN Address ON Address.accountID = Vendor.accountID JOIN StateConst ON StateConst.id = Address.stateID;
CREATE VIEW FedExView AS SELECT Address.name, StateConst.code FROM Address JOIN StateConst ON StateConst.id = Address.stateID;
CREATE TABLE Location (id SERIAL PRIMARY KEY, name VARCHAR(30), locationGroupID INTEGER);
INSERT INTO Location (id, name, locationGroupID) VALUES (1, 'Main', 1);
CREATE TABLE Part (id SERIAL PRIMARY KEY, num VARCHAR(70), description VARCHAR(252), tagLabel VARCHAR(30));
INSERT INTO Part (id, num) VALUES (1, 'P1');
CREATE TABLE Tag (id SERIAL PRIMARY KEY, partID INTEGER, locationID INTEGER, qty NUMERIC(28,9), typeID INTEGER);
INSERT INTO Tag (id, partID, locationID, qty, typeID) VALUES (1, 1, 1, 0, 30), (2, 1, 1, 5, 30), (3, 1, 1, 0, 20);
CREATE TABLE TrackingText (id SERIAL PRIMARY KEY, tagID INTEGER, partTrackingID INTEGER);
CREATE TABLE TrackingDate (id SERIAL PRIMARY KEY, tagID INTEGER, partTrackingID INTEGER);
CREATE TABLE TrackingDecimal (id SERIAL PRIMARY KEY, tagID INTEGER, partTrackingID INTEGER);
CREATE TABLE TrackingInteger (id SERIAL PRIMARY KEY, tagID INTEGER, partTrackingID INTEGER);
INSERT INTO TrackingText (tagID) VALUES (1), (2);
INSERT INTO TrackingDate (tagID) VALUES (1);
INSERT INTO TrackingDecimal (tagID) VALUES (1);
INSERT INTO TrackingInteger (tagID) VALUES (1);
CREATE TABLE Carrier (id SERIAL PRIMARY KEY, name VARCHAR(30));
CREATE TABLE ShipTerms (id SERIAL PRIMARY KEY, name VARCHAR(30));
CREATE TABLE SO (id SERIAL PRIMARY KEY, shipTermsID INTEGER, carrierID INTEGER);
CREATE TABLE ReceiptItem (id SERIAL PRIMARY KEY, partID INTEGER, carrierID INTEGER);
INSERT INTO ReceiptItem (partID, carrierID) VALUES (1, 0);
CREATE TABLE Watch (id SERIAL PRIMARY KEY, itemID INTEGER);
CREATE TABLE UserAccess (id SERIAL PRIMARY KEY, groupID INTEGER, moduleName VARCHAR(256));
INSERT INTO UserAccess (groupID, moduleName) VALUES (1, 'Part-Work Order'), (1, 'Part');
CREATE TABLE report (id SERIAL PRIMARY KEY, name VARCHAR(50), path VARCHAR(255));
INSERT INTO report (id, name) VALUES (100, 'Old');
CREATE TABLE reportNodeTree (id SERIAL PRIMARY KEY, reportID INTEGER);
INSERT INTO reportNodeTree (reportID) VALUES (100);
CREATE TABLE paramType (id SERIAL PRIMARY KEY, name VARCHAR(30));
CREATE TABLE reportParam (id SERIAL PRIMARY KEY, reportID INTEGER, paramTypeID INTEGER);
CREATE TABLE ReportToPrinter (id SERIAL PRIMARY KEY, reportID INTEGER, printer VARCHAR(255));
CREATE TABLE module (id INTEGER PRIMARY KEY, name VARCHAR(50), isModule INTEGER, reportID INTEGER);
INSERT INTO module (id, name, isModule) VALUES (27, 'Old', 1);
CREATE TABLE ReportToModule (id SERIAL PRIMARY KEY, reportID INTEGER, moduleID INTEGER);
INSERT INTO ReportToModule (reportID, moduleID) VALUES (100, 27);
CREATE TABLE ReportSecurity (id SERIAL PRIMARY KEY, reportID INTEGER, userGroupID INTEGER);
